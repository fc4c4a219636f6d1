/*
 * Lets the signed-in user change their password. The confirm button runs the field checks in order
 * and shows only the first failure. Once all checks pass, a worker thread posts the user id with
 * MD5 hashes of the old and new passwords to "ChangePwd" and keeps the raw reply in a field. A
 * main-thread Handler then parses the reply into a RegistStaffWS and either shows the server's
 * message or saves the new hash locally and closes the screen.
 */
package com.pelvora.ease.usercenter;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.pelvora.ease.R;
import com.pelvora.ease.utlis.global.BaseActivity;
import com.pelvora.ease.utlis.global.GlobalServer;
import com.pelvora.ease.utlis.global.TitleViewBack;
import com.pelvora.ease.utlis.webbean.RegistStaffWS;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class PassChangeActivity extends BaseActivity implements View.OnClickListener{
	private TitleViewBack ViewBack;
	private ImageButton backButton;
	private Button button_ok;
	private EditText user_pass,user_pass_new,user_pass_new_true;
	
	/**
	 * Raw server reply, set by the worker thread before it sends message 1 and read by the
	 * Handler.
	 */
	private String passformation = "";
	private String TAG_PASS = "";  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_change);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		ViewBack = (TitleViewBack) findViewById(R.id.TitleViewBack);
		backButton = (ImageButton) findViewById(R.id.title_btn_back);
		button_ok = (Button) findViewById(R.id.button_ok);
		user_pass = (EditText) findViewById(R.id.user_pass);
		user_pass_new = (EditText) findViewById(R.id.user_pass_new);
		user_pass_new_true = (EditText) findViewById(R.id.user_pass_new_true);
		
		ViewBack.setRightVisible();
		ViewBack.setTitle("修改密码");
		backButton.setOnClickListener(this);
		button_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back: // 返回按钮事件
			finish();
			break;

		case R.id.button_ok: // 修改密码-确定按钮
			// Checks in order: old password present, new present, confirmation present, new equals
			// confirmation, then isPass on the new one; the first check that fails sets the
			// message shown.
			if(user_pass.getText().toString().equals("")){
				confirmErrorDialog("请输入原密码");
			}else if(user_pass_new.getText().toString().equals("")){
				confirmErrorDialog("请输入新密码");
			}else if(user_pass_new_true.getText().toString().equals("")){
				confirmErrorDialog("确认新密码不能为空");
			}else if(!user_pass_new.getText().toString().equals(user_pass_new_true.getText().toString())){
				confirmErrorDialog("两次输入密码不一致");
			}else if(!isPass(user_pass_new.getText().toString())){
				confirmErrorDialog("新密码只能为纯数字");
			}else{
				// The progress dialog is shown here so that every Handler branch can dismiss it.
				progressDialog.show();
				new PassChangeThread().start();
			}
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	private final Handler getHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					progressDialog.dismiss();
					confirmErrorDialog(R.string.widget_error);
					break;
				case 1:
					Gson gson = new Gson();
					// As in the request thread, the first four characters of the reply are skipped
					// before Gson parses it.
					RegistStaffWS registStaffWS = gson.fromJson(passformation.substring(4), RegistStaffWS.class);
					// A code of "0" is treated as failure: only the server's info text is shown
					// and the stored password is left unchanged.
					if ("0".equals((registStaffWS).getcode())) {
						progressDialog.dismiss();
						confirmErrorDialog(registStaffWS.getInfo());
					} else {
						progressDialog.dismiss();
						// On success the MD5 of the new password is stored, matching the hash sent
						// to the server; the thread assigned staff_info before sending message 1.
						SharedPreferences.Editor editor = staff_info.edit();
						editor.putString("password", MD5(user_pass_new.getText().toString()));
						editor.apply();
						confirmErrorDialog(registStaffWS.getInfo());
						finish();
					}
					break;
				}
			} catch (Exception e) {
				Log.e(TAG_PASS, e.toString());
				progressDialog.dismiss();
				confirmErrorDialog(R.string.json_parse_error);
			}
		}
	};

	/**
	 * 向服务器发送请求进行修改密码
	 */ 
	private class PassChangeThread extends Thread {
		public void run() {
			super.run();
			try {
				JSONObject postData = new JSONObject();
				// Both passwords are sent only as MD5 hashes; a missing stored user id is sent as
				// 0.
				staff_info = getSharedPreferences("staff_info", MODE_PRIVATE);
				postData.put("userID", staff_info.getInt("userId", 0));
				postData.put("oldPassword", MD5(user_pass.getText().toString()));
				postData.put("newPassword", MD5(user_pass_new.getText().toString()));
				passformation = httpPost(GlobalServer.serverUrl() + "ChangePwd", postData);
				// Message 1 is sent only when httpPost returns normally; any exception sends
				// message 0, which shows the generic error.
				getHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				Log.e(TAG_PASS, e.toString());
				getHandler.sendEmptyMessage(0);
			}
		}
	}
}
