/*
 * Shows the settings screen: the account's phone number is read from the "mobile" entry in
 * staff_info and shown with its middle digits masked. One entry opens the account change screen
 * and another opens the password change screen. The back button closes this screen.
 */
package com.pelvora.ease.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvora.ease.R;
import com.pelvora.ease.utlis.global.BaseActivity;
import com.pelvora.ease.utlis.global.TitleViewBack;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TitleViewBack ViewBack;
	private TextView pass_change;
	private TextView account;
	private TextView account_change;
	private ImageButton backButton;
	/**
	 * The same "staff_info" preferences file that the registration and reset screens use.
	 */
	private SharedPreferences get_info=null;
	private String mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
	}
	private void init(){
		ViewBack=(TitleViewBack)findViewById(R.id.TitleViewBack);
		account=(TextView)findViewById(R.id.account);
		account_change=(TextView)findViewById(R.id.account_change);
		pass_change=(TextView)findViewById(R.id.pass_change);
		backButton=(ImageButton)findViewById(R.id.title_btn_back);
		
		ViewBack.setRightVisible();
		ViewBack.setTitle("设置");
		
		backButton.setOnClickListener(this);
		account_change.setOnClickListener(this);
		pass_change.setOnClickListener(this);
		get_info=getSharedPreferences("staff_info", MODE_PRIVATE);
		// A missing entry yields "", which is too short to mask and is shown blank.
		mobile=get_info.getString("mobile","");
		// 隐藏手机号中间四位
		if (mobile.length() >= 7) {
			// The prefix length is the full length minus the length of substring(3), which is
			// always 3. For "12345678901" this gives "123" + "****" + "8901" = "123****8901".
			// Numbers shorter than seven characters are shown unmasked.
			mobile=mobile.substring(0,mobile.length()-(mobile.substring(3)).length())+"****"+mobile.substring(7);
		}
		account.setText(mobile);
	}
	@Override
	public void onClick(View v) {
		// The back button calls finish(), while the other two entries start new screens and leave
		// this one on the back stack.
		switch(v.getId()){
		case R.id.title_btn_back:
			finish();
			break;
		case R.id.account_change:
			Intent intent=new Intent(getApplicationContext(),AccountChangeActivity.class);
			startActivity(intent);
			break;
		case R.id.pass_change:
			Intent intent_pass=new Intent(getApplicationContext(),PassChangeActivity.class);
			startActivity(intent_pass);
			break;
		default:
			break;
		}
	}

}
