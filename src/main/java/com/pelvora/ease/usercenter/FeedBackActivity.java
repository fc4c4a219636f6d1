/*
 * Sends free-text feedback from the signed-in user to the FeedBack service. The submit button
 * checks that the text is non-empty and at most 100 characters, shows the progress dialog and
 * starts FeedBackThread. The thread posts userID and message, stores the raw reply in WS_feedback,
 * then signals mHandler with what 1, or with 0 on any exception. mHandler runs on the main thread,
 * parses the reply and shows either its info text or an error dialog.
 */
package com.pelvora.ease.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.pelvora.ease.R;
import com.pelvora.ease.utlis.global.BaseActivity;
import com.pelvora.ease.utlis.global.GlobalServer;
import com.pelvora.ease.utlis.global.EditTextAreaWidget;
import com.pelvora.ease.utlis.global.TitleViewBack;
import com.pelvora.ease.utlis.webbean.LoginStaffWS;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private EditTextAreaWidget feedback;
	private Button feedback_btn;
	private ImageButton backButton;
	/**
	 * Written by FeedBackThread before it sends what 1, and read by mHandler when that message
	 * arrives.
	 */
	private String WS_feedback = "";
	private static final String TAG = FeedBackActivity.class
			.getSimpleName();
	private TitleViewBack TitleViewBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		init();
	}

	private void init() {

		backButton = (ImageButton) findViewById(R.id.title_btn_back);
		feedback_btn = (Button) findViewById(R.id.feedback_btn);
		TitleViewBack = (TitleViewBack) findViewById(R.id.TitleViewBack);
		feedback = (EditTextAreaWidget) findViewById(R.id.my_feedback);

		TitleViewBack.setRightVisible();
		TitleViewBack.setTitle("意见建议");

		backButton.setOnClickListener(this);
		feedback_btn.setOnClickListener(this);

	}

	@Override
	protected void onRestart() {
		// 重启
		super.onRestart();
	}
	/**
	 * Built on the main thread with the activity, so the dialogs it shows run on the UI thread.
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
					LoginStaffWS loginStaffWS = gson.fromJson(
							WS_feedback.substring(4), LoginStaffWS.class);
					if (!"成功".equals(loginStaffWS.getInfo())) {
						progressDialog.dismiss();
						confirmErrorDialog(loginStaffWS.getInfo());
					} else {
						progressDialog.dismiss();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			finish();
			break;
		case R.id.feedback_btn:
    		// Empty text and text longer than 100 characters are rejected with their own messages;
    		// exactly 100 characters is accepted.
    		if (feedback.getRightData().equals("")) {
                confirmErrorDialog(R.string.feedback_null);
            } else if(feedback.getRightData().length()>100){
                confirmErrorDialog(R.string.feedback_max_length);
            }else{
            progressDialog.show();// 显示进度条
    		new FeedBackThread().start();// 开启访问WS
            }
			break;
		}
	}

	// 访问WS FeedBack
	private class FeedBackThread extends Thread {

		public void run() {
			try {
				JSONObject postData = new JSONObject();
				staff_info = getSharedPreferences("staff_info", MODE_PRIVATE);
				// userId falls back to 0 when the preferences lack it; the message is read again
				// from the widget at the time the worker runs.
				postData.put("userID", staff_info.getInt("userId", 0));
				postData.put("message", feedback.getRightData());
				WS_feedback = httpPost(GlobalServer.serverUrl() + "FeedBack", postData);
				Log.i("WS_feedback", WS_feedback);
				// The reply is stored before the signal so mHandler never reads an older value.
				mHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(0);
			}
		}
	}
}
