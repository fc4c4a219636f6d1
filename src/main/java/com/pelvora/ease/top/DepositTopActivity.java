/*
 * Shows the fixed deposit amount. Tapping pay runs PayActivity's payment flow with the server's
 * Deposit method, and a confirmed reply makes onPaid store the returned deposit in staff_info.
 */
package com.pelvora.ease.top;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvora.ease.R;
import com.pelvora.ease.utlis.global.TitleViewBack;
import com.pelvora.ease.utlis.webbean.LoginStaffWS;

/**
 * 交押金
 */
public class DepositTopActivity extends PayActivity implements View.OnClickListener {
	/**
	 * Amount in yuan. It is shown on screen and passed to pay, which sends it as total_fee and as
	 * amount.
	 */
	private static final int DEPOSIT = 50; // 押金50元

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit_top);
		TitleViewBack titleViewBack = (TitleViewBack) findViewById(R.id.TitleViewBack);
		ImageButton title_btn_back = (ImageButton) findViewById(R.id.title_btn_back);
		TextView deposit_money = (TextView) findViewById(R.id.deposit_money);
		Button deposit_pay = (Button) findViewById(R.id.deposit_pay);
		titleViewBack.setTitle("交押金");
		titleViewBack.setRightVisible();
		deposit_money.setText(DEPOSIT + getString(R.string.yuan));
		title_btn_back.setOnClickListener(this);
		deposit_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			finish();
			break;
		case R.id.deposit_pay:
			pay("押金", "Deposit", DEPOSIT);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPaid(LoginStaffWS reply) {
		// Only deposit is updated here; the saved account balance is left as it was.
		staff_info.edit().putFloat("deposit", reply.getDeposit()).commit();
	}
}
