/*
 * Loads the selectable top-up amounts from the RechargeList endpoint on a worker thread and shows
 * them in a grid. Tapping an item records and displays its amount, and the pay button hands that
 * amount to PayActivity's flow with the Recharge method. A confirmed payment stores the returned
 * account balance in staff_info. This class's mHandler handles only the list load; payment replies
 * go to PayActivity's own handler.
 */
package com.pelvora.ease.top;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvora.ease.R;
import com.pelvora.ease.adapter.TopMoneyAdapter;
import com.pelvora.ease.utlis.global.GlobalServer;
import com.pelvora.ease.utlis.global.TitleViewBack;
import com.pelvora.ease.utlis.webbean.LoginStaffWS;
import com.pelvora.ease.utlis.webbean.RechareBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 账户充值：选择金额后支付
 */
public class TopActivity extends PayActivity implements View.OnClickListener {
	private static final String TAG = TopActivity.class.getSimpleName();
	private GridView top_gridView;
	private TextView pay_off_num;
	private List<RechareBean> moneyList;
	/**
	 * Stays 0 until an item is tapped. A tapped item whose amount is 0 also leaves the screen
	 * counting as unselected.
	 */
	private int amount = 0; // 选中的金额，0 为未选
	private String WS_RechargeList = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top);
		TitleViewBack titleViewBack = (TitleViewBack) findViewById(R.id.TitleViewBack);
		ImageButton title_btn_back = (ImageButton) findViewById(R.id.title_btn_back);
		Button payoff_btn = (Button) findViewById(R.id.payoff_btn);
		top_gridView = (GridView) findViewById(R.id.top_gridView);
		pay_off_num = (TextView) findViewById(R.id.pay_off_num);
		titleViewBack.setTitle("充值");
		titleViewBack.setRightVisible();
		title_btn_back.setOnClickListener(this);
		payoff_btn.setOnClickListener(this);
		top_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 重建适配器，使选中项显示选中背景
				TopMoneyAdapter adapter = new TopMoneyAdapter(getApplicationContext(), moneyList);
				adapter.setSeclection(position);
				top_gridView.setAdapter(adapter);
				// For example, tapping an item worth 100 sets amount to 100 and shows 100 followed
				// by the yuan string.
				amount = moneyList.get(position).getAmount();
				pay_off_num.setText(amount + getString(R.string.yuan));
			}
		});
		progressDialog.show();
		new RechargeListThread().start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			finish();
			break;
		case R.id.payoff_btn:
			// Payment is blocked until a non-zero amount is chosen.
			if (amount == 0) {
				confirmErrorDialog(R.string.no_choose);
			} else {
				pay("账户充值", "Recharge", amount);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPaid(LoginStaffWS reply) {
		staff_info.edit().putFloat("account", reply.getAccount()).commit();
	}

	/**
	 * This is separate from PayActivity's private handler of the same name and receives only the
	 * list messages 0 and 1.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so both the failure and the reply close the dialog.
			progressDialog.dismiss();
			switch (msg.what) {
			case 0:
				confirmErrorDialog(R.string.widget_error);
				break;
			case 1:
				try {
					// The first four characters are dropped before parsing. The info field is not
					// checked here, so a reply without RechargeList ends in the parse error
					// dialog.
					JSONObject json = new JSONObject(WS_RechargeList.substring(4));
					moneyList = new Gson().fromJson(json.get("RechargeList").toString(),
							new TypeToken<List<RechareBean>>() {
							}.getType());
					top_gridView.setAdapter(new TopMoneyAdapter(getApplicationContext(), moneyList));
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					confirmErrorDialog(R.string.json_parse_error);
				}
				break;
			}
		}
	};

	// 充值金额列表线程
	private class RechargeListThread extends Thread {
		@Override
		public void run() {
			try {
				// Sends an empty JSON object as the request body.
				WS_RechargeList = httpPost(GlobalServer.serverUrl() + "RechargeList", new JSONObject());
				Log.i("WS_RechargeList", WS_RechargeList);
				mHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(0);
			}
		}
	}
}
