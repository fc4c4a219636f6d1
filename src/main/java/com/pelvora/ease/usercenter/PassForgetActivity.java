/*
 * Lets a user reset a forgotten password by phone. A click on the code button starts a 60-second
 * resend countdown and a background thread that posts the number to SendCode. A click on the
 * confirm button checks all four fields and then starts a second thread that posts the code, the
 * number and the MD5 of the new password to Reset. Each thread stores the raw reply in a field and
 * then sends message 1, or 0 on an exception, to its own Handler. That Handler parses the reply on
 * the main thread, so the field must be written before the message goes out.
 */
package com.pelvora.ease.usercenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvora.ease.R;
import com.pelvora.ease.loginmanage.LoginActivity;
import com.pelvora.ease.utlis.global.BaseActivity;
import com.pelvora.ease.utlis.global.GlobalServer;
import com.pelvora.ease.utlis.global.TitleViewBack;
import com.pelvora.ease.utlis.webbean.RegistStaffWS;

import org.json.JSONObject;

/**
 * 密码找回
 *
 * **/
public class PassForgetActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = PassForgetActivity.class
			.getSimpleName();
	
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
	 * Each field is written by a worker thread just before it sends message 1, and read on the
	 * main thread by the matching handler. A reply shorter than four characters makes substring(4)
	 * throw, and the handler's catch then shows the parse-error dialog.
	 */
	private String registformation = "", securityformation = ""; // 找回密码、验证码的返回数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_forget);
		init();
		
	}
	private void init(){
		titleText=(TextView) findViewById(R.id.text_title);
		button_ok=(Button) findViewById(R.id.button_forget_ok);
		get_security_num=(Button) findViewById(R.id.get_security_forget_num);
		title_btn_back=(ImageButton)findViewById(R.id.title_btn_back);
		TitleViewBack=(TitleViewBack)findViewById(R.id.TitleViewBack);
		customer_phone=(EditText)findViewById(R.id.user_forget_phone);
		security_code=(EditText)findViewById(R.id.security_forget_code);
		user_pass=(EditText)findViewById(R.id.user_forget_pass);
		user_pass_confirm=(EditText)findViewById(R.id.user_pass_forget_confirm);
		
		titleText.setText("密码找回");
		title_btn_back.setOnClickListener(this);
		button_ok.setOnClickListener(this);
		get_security_num.setOnClickListener(this);
		TitleViewBack.setOnClickListener(this);
		TitleViewBack.setRightVisible();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
			startActivity(intent);
			break;
		// An empty or malformed number stops here with a dialog. Otherwise the countdown starts
		// before the request thread, so the button stays disabled while the code is fetched and
		// for the rest of the minute.
		case R.id.get_security_forget_num:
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
		// The checks run in order and stop at the first empty field or at a password mismatch, so
		// only one error dialog appears. The code itself is only checked by the server.
		case R.id.button_forget_ok:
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
			// The progress dialog shown here is dismissed by every branch of mHandler, including
			// its catch block.
			progressDialog.show();
			new RegistrationThread().start();
			
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * 找回密码成功弹出框
	 */
	public void PassrDialog(int textResId) {

		// The dialog shows the given string resource with one button that only dismisses it.
		// Touches outside the dialog do not close it.
		View view = LayoutInflater.from(this).inflate(
				R.layout.confirm_dialog_widget, null);
		TextView show_btn_text = (TextView) view
				.findViewById(R.id.show_btn_text);
		show_btn_text.setText(textResId);
		AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}
	/**
	 * 获取验证码
	 */
	@SuppressLint("HandlerLeak")
	private final Handler  getHandler = new Handler() {
		// The handler is created while the activity is being built, so it runs on that thread's
		// looper and may touch views. For SendCode, code "0" counts as success: the server's info
		// text is shown and the screen is closed. Any other code shows the info text and leaves
		// the screen open.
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
					// The first four characters of the reply are skipped before parsing. For
					// example, "xxxx{"code":"0"}" becomes "{"code":"0"}".
					RegistStaffWS staff = gson.fromJson(securityformation.substring(4),
							RegistStaffWS.class);
						if ("0".equals(staff.getcode())) {
							progressDialog.dismiss();
							confirmErrorDialog(staff.getInfo());
							finish();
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
	 * 找回密码
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		// This handler turns the Reset reply into a result. Message 0 means the request threw;
		// message 1 means a reply arrived and must be parsed.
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
					// Success is decided by the info text being exactly "成功", not by the code
					// field that getHandler uses.
					if (!("成功".equals(staff.getInfo()))) {
						progressDialog.dismiss();
						// cancel() stops further ticks, and calling onFinish() directly re-enables
						// the code button and restores its label. The user can then request a new
						// code at once after a failed reset.
						timer.cancel();
						timer.onFinish();
						confirmErrorDialog(staff.getInfo());
					} else {
						progressDialog.dismiss();
						SharedPreferences.Editor editor_fist = staff_info
								.edit();
						// The stored value is the same MD5 digest that was posted as newPassword,
						// so the saved password matches what the server received.
						editor_fist.putString("password", MD5(user_pass.getText().toString()));
						editor_fist.commit();
						confirmErrorDialog(staff.getInfo());
						Intent intent_back=new Intent(getApplicationContext(),LoginActivity.class);
						startActivity(intent_back);
						finish();
						PassrDialog(R.string.pass_changer_success);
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
	 * The text fields are read on this worker thread when run() starts. The reply is assigned
	 * before the handler is notified.
	 */
	private class RegistrationThread extends Thread {
		public void run() {
			super.run();
			try {
				JSONObject postData = new JSONObject();
				postData.put("code", security_code.getText().toString());
				postData.put("mobile", customer_phone.getText().toString());
				postData.put("newPassword", MD5(user_pass.getText().toString()));

				registformation = httpPost(
						GlobalServer.serverUrl() + "Reset", postData);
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
				// This field marks the SendCode request as a reset; the registration screen's
				// request leaves it out.
				postData.put("isReset", 1);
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
