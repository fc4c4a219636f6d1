/*
 * Shared payment flow for the deposit and top-up screens. pay runs the Alipay PayTask on a worker
 * thread. Only when the result holds the success status does it post userID and amount to the
 * server method named by the caller. Outcomes reach mHandler as 2 (not paid), 0 (request failed)
 * or 1 (reply in WS_pay). A success reply calls the subclass's onPaid before the success dialog is
 * shown.
 */
package com.pelvora.ease.top;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.pelvora.ease.R;
import com.pelvora.ease.utlis.global.BaseActivity;
import com.pelvora.ease.utlis.global.GlobalServer;
import com.pelvora.ease.utlis.webbean.LoginStaffWS;

import org.json.JSONObject;

/**
 * 支付宝支付：支付成功后才向服务器记账（押金或余额）
 */
abstract class PayActivity extends BaseActivity {
	private static final String TAG = PayActivity.class.getSimpleName();
	private String WS_pay = "";

	/**
	 * 支付 amount 元，成功后调用 method（Deposit 或 Recharge）
	 */
	protected void pay(final String subject, final String method, final int amount) {
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment finishes, which is why it runs on this
				// worker thread.
				String result = new PayTask(PayActivity.this).pay(
						"subject=" + subject + "&total_fee=" + amount, true);
				// Any result without this exact status text counts as not paid, and the server is
				// not called.
				if (!result.contains("resultStatus={9000}")) {
					mHandler.sendEmptyMessage(2); // 未支付
					return;
				}
				try {
					JSONObject postData = new JSONObject();
					// userID falls back to 0 if login saved no user id.
					postData.put("userID", staff_info.getInt("userId", 0));
					postData.put("amount", amount);
					WS_pay = httpPost(GlobalServer.serverUrl() + method, postData);
					Log.i("WS_pay", WS_pay);
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					mHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * 记账成功：保存新的押金或余额
	 */
	protected abstract void onPaid(LoginStaffWS reply);

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so each of the three outcomes closes the progress
			// dialog.
			progressDialog.dismiss();
			switch (msg.what) {
			case 0:
				confirmErrorDialog(R.string.widget_error);
				break;
			case 1:
				try {
					// The first four characters are dropped before Gson parsing, as in the other
					// reply handlers.
					LoginStaffWS reply = new Gson().fromJson(WS_pay.substring(4), LoginStaffWS.class);
					if ("成功".equals(reply.getInfo())) {
						onPaid(reply);
						confirmDialog(getString(R.string.pay_off_success), "", "确定");
					} else {
						confirmErrorDialog(reply.getInfo());
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					confirmErrorDialog(R.string.json_parse_error);
				}
				break;
			case 2:
				confirmErrorDialog(R.string.pay_off_true);
				break;
			}
		}
	};
}
