/*
 * Checks the phone number and password, then posts them with the push registration id to the
 * server's Login endpoint on a background thread. On a success reply it stores the user's id,
 * mobile, hashed password, account and deposit in staff_info and closes. onClick checks the fields
 * in a fixed order (empty phone, phone format, empty password) and shows only the first error. The
 * worker thread writes the raw reply into WS_login and signals mHandler with 1, or with 0 if
 * anything threw, so parsing happens on the UI thread.
 */
package com.pelvora.ease.loginmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvora.ease.R;
import com.pelvora.ease.main.PreUtils;
import com.pelvora.ease.usercenter.PassForgetActivity;
import com.pelvora.ease.usercenter.RegistrationActivity;
import com.pelvora.ease.utlis.global.BaseActivity;
import com.pelvora.ease.utlis.global.EditTextWidget;
import com.pelvora.ease.utlis.global.GlobalServer;
import com.pelvora.ease.utlis.global.TitleViewBack;
import com.pelvora.ease.utlis.webbean.LoginStaffWS;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LoginActivity.class.getSimpleName();
	private TitleViewBack TitleViewBack;
	private ImageButton title_btn_back;
	private EditTextWidget postNO_text; // 手机号
	private EditTextWidget psd_text; // 密码
	private Button login_btn;
	private TextView regist_bt, register_search;
	/**
	 * Raw server reply. LoginThread writes it before posting message 1, and the handler reads it
	 * only after that message arrives. It stays empty until a login attempt returns.
	 */
	private String WS_login = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	private void init() {
		TitleViewBack = (TitleViewBack) findViewById(R.id.TitleViewBack);
		title_btn_back = (ImageButton) findViewById(R.id.title_btn_back);
		postNO_text = (EditTextWidget) findViewById(R.id.postNO_text);
		psd_text = (EditTextWidget) findViewById(R.id.psd_text);
		login_btn = (Button) findViewById(R.id.login_btn);
		regist_bt = (TextView) findViewById(R.id.regist_bt);
		register_search = (TextView) findViewById(R.id.register_search);

		TitleViewBack.setTitle("登录");
		TitleViewBack.setRightVisible();
		postNO_text.setLeftView(R.drawable.phone_num);
		psd_text.setLeftView(R.drawable.password);

		title_btn_back.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		regist_bt.setOnClickListener(this);
		register_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			finish();
			break;
		case R.id.login_btn:
			String phone = postNO_text.getRightData();
			if ("".equals(phone)) {
				confirmErrorDialog("手机号不能为空");
			} else if (!isMobileNO(phone)) {
				confirmErrorDialog("请输入正确手机号");
			} else if ("".equals(psd_text.getRightData())) {
				confirmErrorDialog("密码不能为空");
			} else {
				// The dialog is shown before the thread starts because every handler branch
				// dismisses it.
				progressDialog.show();
				new LoginThread().start();
			}
			break;
		case R.id.regist_bt: // 注册
			startActivity(new Intent(this, RegistrationActivity.class));
			break;
		case R.id.register_search: // 找回密码
			startActivity(new Intent(this, PassForgetActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the UI thread. what 0 means the request threw, and what 1 means WS_login holds a
	 * reply to parse. Any other value does nothing.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				confirmErrorDialog(R.string.widget_error);
				break;
			case 1:
				try {
					Gson gson = new Gson();
					// The first four characters of the reply are dropped before Gson parses it. A
					// reply shorter than four characters throws and ends in the catch as a parse
					// error.
					LoginStaffWS loginStaffWS = gson.fromJson(WS_login.substring(4),
							LoginStaffWS.class);
					progressDialog.dismiss();
					// Only an info of exactly 成功 counts as success. Any other info text is shown
					// to the user as the error message.
					if ("成功".equals(loginStaffWS.getInfo())) {
						// 保存用户信息
						SharedPreferences.Editor editor = staff_info.edit();
						editor.putInt("userId", loginStaffWS.getUserID());
						editor.putString("mobile", loginStaffWS.getMobile());
						// The password is read from the field again at this moment and stored
						// through the same MD5 call used in the request, so the saved form matches
						// what was sent.
						editor.putString("password", MD5(psd_text.getRightData()));
						editor.putFloat("account", loginStaffWS.getAccount());
						editor.putFloat("deposit", loginStaffWS.getDeposit());
						// commit() writes synchronously, so the values are saved before finish()
						// closes the screen.
						editor.commit();
						finish();
					} else {
						confirmErrorDialog(loginStaffWS.getInfo());
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					progressDialog.dismiss();
					confirmErrorDialog(R.string.json_parse_error);
				}
				break;
			}
		}
	};

	// 登录线程
	private class LoginThread extends Thread {
		@Override
		public void run() {
			try {
				JSONObject postData = new JSONObject();
				postData.put("mobile", postNO_text.getRightData());
				postData.put("password", MD5(psd_text.getRightData()));
				// Sends whatever registration id PushReceiver has cached so far. It is an empty
				// string until one has been stored.
				postData.put("channelID", PreUtils.logStringCache);
				// Any exception from building the JSON or from the POST skips the success message
				// and sends message 0 instead.
				WS_login = httpPost(GlobalServer.serverUrl() + "Login", postData);
				Log.i("WS_login", WS_login);
				mHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(0);
			}
		}
	}
}
