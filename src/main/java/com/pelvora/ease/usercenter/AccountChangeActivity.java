/*
 * Lets a signed-in user move the account to a new mobile number in two server round trips. The
 * code button validates the number, starts a 60-second resend countdown and posts it to SendCode
 * on a worker thread. The confirm button checks the typed password against the stored value, then
 * posts the old and new numbers, the code and the hashed password to ChangeBind. Each worker
 * stores the raw reply in a field, then signals getHandler with what 1 or 2, or with 0 on any
 * exception. Parsing and all UI updates therefore run on the main thread, and on success the new
 * number is saved locally and the login screen opens.
 */
package com.pelvora.ease.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.pelvora.ease.R;
import com.pelvora.ease.loginmanage.LoginActivity;
import com.pelvora.ease.utlis.global.BaseActivity;
import com.pelvora.ease.utlis.global.GlobalServer;
import com.pelvora.ease.utlis.global.TitleViewBack;
import com.pelvora.ease.utlis.webbean.ChangeAccountWS;
import com.pelvora.ease.utlis.webbean.RegistStaffWS;

import org.json.JSONObject;

public class AccountChangeActivity extends BaseActivity implements View.OnClickListener {
    private TitleViewBack ViewBack;
    private EditText user_phone_new, security_code_new, user_pass;
    private Button get_security_num_new, button_ok;

    /**
     * Raw server replies, written by the worker threads before they signal getHandler and read
     * back by it; the two TAG strings are empty log tags.
     */
    private String registformation = "", securityformation = "", TAG_change = "",TAG_ok="";
    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_change);
        init();
    }

    // UI初始化
    private void init() {
        ViewBack = (TitleViewBack) findViewById(R.id.TitleViewBack);
        user_phone_new = (EditText) findViewById(R.id.user_phone_new);
        security_code_new = (EditText) findViewById(R.id.security_code_new);
        user_pass = (EditText) findViewById(R.id.user_pass);
        get_security_num_new = (Button) findViewById(R.id.get_security_num_new);
        button_ok = (Button) findViewById(R.id.button_ok);
        backButton = (ImageButton) findViewById(R.id.title_btn_back);

        ViewBack.setRightVisible();
        ViewBack.setTitle("账户修改");

        backButton.setOnClickListener(this);
        get_security_num_new.setOnClickListener(this);
        button_ok.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
            case R.id.get_security_num_new:
                // A code is only requested once the number is non-empty and passes isMobileNO from
                // BaseActivity; either failure shows a dialog and leaves the countdown idle.
                if ("".equals(user_phone_new.getText().toString())) {// 手机号码为空判断
                    confirmErrorDialog("手机号不能为空");
                } else if (!isMobileNO(user_phone_new.getText().toString())) {
                    confirmErrorDialog("请输入正确手机号");
                } else {
                    // The countdown starts before the request is sent, so the button stays locked
                    // for the full 60 seconds unless a failed ChangeBind reply resets it in
                    // getHandler; the progress dialog is closed by getHandler.
                    timer.start();
                    progressDialog.show();// 显示进度
                    new getsecurityThread().start();// WS获取验证码
                }
                break;
            case R.id.button_ok:
                // staff_info is the preferences field from BaseActivity; it is loaded here and is
                // also the object getHandler edits to store the new mobile.
                staff_info = getSharedPreferences("staff_info", MODE_PRIVATE);

                // The stored value defaults to an empty string and must equal MD5 of the typed
                // text exactly; the checks run in order phone, code, password, then match, and the
                // first failure is the one reported.
                String pass = (staff_info.getString("password", ""));
                if ("".equals(user_phone_new.getText().toString())) { // 手机号码为空判断
                    confirmErrorDialog("手机号不能为空");
                } else if ("".equals(security_code_new.getText().toString())) { // 验证码为空判断
                    confirmErrorDialog("验证码不能为空");
                } else if ("".equals(user_pass.getText().toString())) { // 密码为空判断
                    confirmErrorDialog("密码不能为空");

                } else if (!pass.equals(MD5(user_pass.getText().toString()))) { // 密码对应
                    confirmErrorDialog("密码不正确");
                } else {
                    new RegistrationThread().start();
                }
                break;
            default:
                break;
        }
    }

    // 修改提交信息线程 ChangeBind
    private class RegistrationThread extends Thread {
        /**
         * Runs off the main thread because httpPost waits on the network; the EditText values are
         * read here, when the worker runs.
         */
        public void run() {
            super.run();
            try {
                JSONObject postData = new JSONObject();
                staff_info = getSharedPreferences("staff_info", MODE_PRIVATE);
                // userId falls back to 0 and oldMobile to an empty string when the preferences
                // lack them; the password is sent as the same MD5 form used in the local check.
                postData.put("userID", staff_info.getInt("userId", 0));
                postData.put("oldMobile", staff_info.getString("mobile", ""));
                postData.put("code", security_code_new.getText().toString());
                postData.put("newMobile", user_phone_new.getText().toString());
                postData.put("password", MD5(user_pass.getText().toString()));// MD5加密
                // The reply has to be stored before the message is sent, because getHandler reads
                // registformation when it handles what 2.
                registformation = httpPost(GlobalServer.serverUrl() + "ChangeBind", postData);
                getHandler.sendEmptyMessage(2);
            } catch (Exception e) {
                // Any failure, from building the JSON or from the request, is logged and reported
                // as what 0, which closes the progress dialog and shows a generic error.
                Log.e(TAG_ok, e.toString());
                getHandler.sendEmptyMessage(0);
            }
        }
    }

    // 验证码WS SendCode
    private class getsecurityThread extends Thread {

        public void run() {
            super.run();
            try {
                JSONObject postData = new JSONObject();
                // Only the new number is sent; the reply goes to securityformation for case 1 of
                // getHandler.
                postData.put("mobilePhone", user_phone_new.getText().toString());
                securityformation = httpPost(GlobalServer.serverUrl() + "SendCode", postData);
                getHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                Log.e(TAG_change, e.toString());
                getHandler.sendEmptyMessage(0);
            }
        }
    }

    // 获取验证码倒计时显示
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            get_security_num_new.setText(millisUntilFinished / 1000 + "秒后可重发");
            get_security_num_new.setEnabled(false);

        }

        @Override
        public void onFinish() {
            get_security_num_new.setEnabled(true);
            get_security_num_new.setText("获取验证码");

        }
    };

    /**
     * The Handler is built on the main thread while the activity is constructed, so the
     * no-argument Handler delivers messages there and may touch views. what 0 means a failed
     * request, 1 the SendCode reply, 2 the ChangeBind reply.
     */
    @SuppressLint("HandlerLeak")
    private final Handler getHandler = new Handler() {//get消息处理
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        progressDialog.dismiss();
                        confirmErrorDialog(R.string.widget_error);
                        break;
                    case 1: {
                        Gson gson = new Gson();
                        // The first four characters of the reply are dropped before Gson parses
                        // the rest. A reply shorter than four characters, or one that is not valid
                        // JSON, throws and ends in the catch below. Both outcomes of the code
                        // check show the server's info text.
                        RegistStaffWS loginStaffWS = gson.fromJson(securityformation.substring(4), RegistStaffWS.class);
                        if ("0".equals(loginStaffWS.getcode())) {
                            progressDialog.dismiss();
                            confirmErrorDialog(loginStaffWS.getInfo());
                        } else {
                            progressDialog.dismiss();
                            confirmErrorDialog(loginStaffWS.getInfo());
                        }
                    }
                        break;
                    case 2: {
                        Gson gson = new Gson();
                        ChangeAccountWS loginStaffWS = gson.fromJson(registformation.substring(4),
                                ChangeAccountWS.class);
                        // Success is decided only by the info text equalling 成功. On any other text
                        // the countdown is cancelled and onFinish is called directly, so the code
                        // button is enabled at once for a retry.
                        if (!"成功".equals((loginStaffWS.getInfo()))) {

                            progressDialog.dismiss();

                            timer.cancel();
                            timer.onFinish();
                            confirmErrorDialog(loginStaffWS.getInfo());
                        } else {
                            progressDialog.dismiss();

                            confirmErrorDialog(loginStaffWS.getInfo());
                            if (loginStaffWS.getInfo().toString().equals("成功")) {
                                // 修改本地SharedPreference的注册信息
                                SharedPreferences.Editor editor = staff_info.edit();
                                editor.putString("mobile", user_phone_new.getText().toString());

                                editor.commit();
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);

                            }

                        }
                    }

                        break;
                }
            } catch (Exception e) {
                // A parse failure or a missing info field lands here and shows the JSON parse
                // error instead of the server text.
                Log.e(TAG_change, e.toString());
                progressDialog.dismiss();
                confirmErrorDialog(R.string.json_parse_error);
            }
        }
    };
}
