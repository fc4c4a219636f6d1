/*
 * Registers a new account with a phone number, an SMS code and a password, using the same
 * thread-and-Handler pattern as the reset screen. During setup the channel ID is taken from
 * PreUtils.logStringCache; if it has two characters or fewer, a warning dialog is shown, but
 * registration is still allowed. Setup also blanks the "channelID" entry in the staff_info
 * preferences. The confirm button posts the channel ID, code, number and MD5-hashed password to
 * Register. On success the user is asked whether to go on to review.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvora.ease.R;
import com.pelvora.ease.loginmanage.LoginActivity;
import com.pelvora.ease.main.PreUtils;
import com.pelvora.ease.utlis.global.BaseActivity;
import com.pelvora.ease.utlis.global.GlobalServer;
import com.pelvora.ease.utlis.global.TitleViewBack;
import com.pelvora.ease.utlis.webbean.RegistStaffWS;

import org.json.JSONObject;

public class RegistrationActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = RegistrationActivity.class
			.getSimpleName();
	private SharedPreferences staff_info = null;
	private TitleViewBack TitleViewBack;
	private TextView titleText;
	private Button button_ok;
	private Button get_security_num;
	private ImageButton title_btn_back;
	private EditText customer_phone;
	private EditText security_code;
	private EditText user_pass;
	private EditText user_pass_confirm;
	private static int regist_ok=0;
	/**
	 * Each reply is written by its worker thread before the handler is notified. The handler drops
	 * the first four characters before parsing, and a shorter reply ends in the parse-error
	 * dialog.
	 */
	private String registformation = "", securityformation = ""; // 注册、验证码的返回数据
	/**
	 * The channel ID is captured once in init() and sent unchanged with each Register request.
	 */
	private String channelID;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		init();
		
	}
	private void init(){
		titleText=(TextView) findViewById(R.id.text_title);
		button_ok=(Button) findViewById(R.id.button_ok);
		get_security_num=(Button) findViewById(R.id.get_security_num);
		title_btn_back=(ImageButton)findViewById(R.id.title_btn_back);
		TitleViewBack=(TitleViewBack)findViewById(R.id.TitleViewBack);
		customer_phone=(EditText)findViewById(R.id.editText);
		security_code=(EditText)findViewById(R.id.security_code);
		user_pass=(EditText)findViewById(R.id.user_pass);
		user_pass_confirm=(EditText)findViewById(R.id.user_pass_confirm);
		
		titleText.setText("注册");
		title_btn_back.setOnClickListener(this);
		button_ok.setOnClickListener(this);
		get_security_num.setOnClickListener(this);
		TitleViewBack.setOnClickListener(this);
		staff_info = getSharedPreferences("staff_info", MODE_PRIVATE);
		channelID=PreUtils.logStringCache;
		staff_info=getSharedPreferences("staff_info", MODE_PRIVATE);
		// A value of two characters or fewer is treated as a failed lookup. The dialog only warns;
		// nothing blocks the later request.
		if (channelID.length()<=2)
        {
        	confirmErrorDialog("channelId获取失败");
        	
        }
        // This clears the saved "channelID" entry each time the screen opens. The in-memory
        // channelID read above is unaffected and is still posted.
        SharedPreferences.Editor editor_fist = staff_info.edit();
        editor_fist.putString("channelID", "");
        editor_fist.commit();
		TitleViewBack.setRightVisible();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
			startActivity(intent);
			break;
		// The countdown starts before the request thread, which blocks a repeat request for 60
		// seconds whether or not the send succeeds.
		case R.id.get_security_num:
			if ("".equals(customer_phone.getText().toString())) {
				confirmErrorDialog("手机号不能为空");
				break;
			} else {
				// 判断手机号是否正确
				if (isMobileNO(customer_phone.getText().toString())) {
					// 请求验证码
					timer.start();
					progressDialog.show();
					new getsecurityThread().start();

				} else {
					confirmErrorDialog("请输入正确手机号");
					break;
				}

			}
			break;

		// The fields are checked in order, and only the first failure shows a dialog. When all
		// checks pass, the progress dialog is opened and the Register thread starts.
		case R.id.button_ok:
			if ("".equals(customer_phone.getText().toString())) {
				confirmErrorDialog("手机号不能为空");
				break;
			}
			if ("".equals(security_code.getText().toString())) {
				confirmErrorDialog("验证码不能为空");
				break;
			}
			if ("".equals(user_pass.getText().toString())) {
				confirmErrorDialog("密码不能为空");
				break;
			}
			if ("".equals(user_pass_confirm.getText().toString())) {
				confirmErrorDialog("确认密码不能为空");
				break;
			}
			if (!user_pass_confirm.getText().toString().equals(user_pass.getText().toString())) {
				confirmErrorDialog("两次输入密码不相同");
				break;
			}
			progressDialog.show();
			new RegistrationThread().start();
			
			break;
		default:
			break;
		}
	}
	/**
	 * 获取验证码
	 */
	@SuppressLint("HandlerLeak")
	private final Handler  getHandler = new Handler() {
		// Both outcomes of a SendCode reply dismiss the progress dialog and show the server's info
		// text. Unlike the reset screen, this one stays open when the code is "0".
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0: {
					progressDialog.dismiss();
					confirmErrorDialog(R.string.widget_error);
				}
					break;
				case 1: {
					Gson gson = new Gson();
					RegistStaffWS staff = gson.fromJson(securityformation.substring(4),
							RegistStaffWS.class);
						// The two branches do the same thing, so the code value does not change
						// what the user sees.
						if ("0".equals(staff.getcode())) {
							progressDialog.dismiss();
							confirmErrorDialog(staff.getInfo());
						} else {
							progressDialog.dismiss();
							confirmErrorDialog(staff.getInfo());
						}
				}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				progressDialog.dismiss();
				confirmErrorDialog(R.string.json_parse_error);
			}
		}
	};
	/**
	 * 注册
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		// This handler handles the Register reply. Message 0 shows the network error; message 1
		// parses the reply after skipping its first four characters.
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0: {
					progressDialog.dismiss();
					confirmErrorDialog(R.string.widget_error);
				}
					break;
				case 1: {
					Gson gson = new Gson();
					RegistStaffWS staff = gson.fromJson(registformation.substring(4),
							RegistStaffWS.class);
					// As on the reset screen, success means the info text equals "成功". On failure,
					// the countdown is cut short so a new code can be requested at once.
					if (!("成功".equals(staff.getInfo()))) {
						progressDialog.dismiss();
						timer.cancel();
						timer.onFinish();
						confirmErrorDialog(staff.getInfo());
					} else {
						progressDialog.dismiss();
						// On success the screen stays open, and the user is asked whether to start
						// the review.
						confirmDialog("注册成功", "亲，只有通过审核才能租车，是否审核？",
						 "审核");
					}

				}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				progressDialog.dismiss();
				confirmErrorDialog(R.string.json_parse_error);
			}
		}

	};
	/**
	 * 验证码重发倒计时
	 */
	private CountDownTimer timer = new CountDownTimer(60000L, 1000L) {
		// Each tick shows the whole seconds left and keeps the button disabled. onFinish restores
		// the button, and mHandler also calls it directly after a failed registration.
		@Override
		public void onTick(long millisUntilFinished) {
			get_security_num.setText(millisUntilFinished / 1000L + "秒后可重发");
			get_security_num.setEnabled(false);
		}

		@Override
		public void onFinish() {
			get_security_num.setEnabled(true);
			get_security_num.setText("获取验证码");
		}
	};

	/**
	 * The worker thread reads the form fields, posts them as JSON to Register and then notifies
	 * mHandler. Message 0 is sent if building the JSON or the request throws.
	 */
	private class RegistrationThread extends Thread {
		public void run() {
			super.run();
			try {
				JSONObject postData = new JSONObject();
				// The channel ID is posted even when init() warned that it looked invalid.
				postData.put("channelID", channelID);
				postData.put("mailCode", security_code.getText().toString());
				postData.put("mobile", customer_phone.getText().toString());
				postData.put("password", MD5(user_pass.getText().toString()));

				registformation = httpPost(
						GlobalServer.serverUrl() + "Register", postData);
				mHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(0);
			}
		}
	}
	/**
	 * 获取验证码线程
	 */
	private class getsecurityThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				JSONObject postData = new JSONObject();
				postData.put("mobilePhone", customer_phone.getText().toString());
				securityformation = httpPost(
						GlobalServer.serverUrl() + "SendCode", postData);
				getHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				getHandler.sendEmptyMessage(0);
			}
		}
	}
}
