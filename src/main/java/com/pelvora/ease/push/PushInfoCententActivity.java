/*
 * Shows one push message in full: onCreate inflates the layout, then init binds the views, fills
 * the body and time text from the "Body" and "Time" extras of the starting intent, titles the
 * header and wires the back button, which closes the screen.
 */
package com.pelvora.ease.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvora.ease.R;
import com.pelvora.ease.utlis.global.BaseActivity;
import com.pelvora.ease.utlis.global.TitleViewBack;

public class PushInfoCententActivity extends BaseActivity implements
		View.OnClickListener {
	/* 推送消息内容详情界面 */
	private String head;
	private String body;
	private String time;
	private TitleViewBack TitleViewBack;
	private ImageButton title_btn_back;
	private TextView push_time;
	private TextView push_body;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_info_centent);
		init();
	}

	// 初始化控制实例
	private void init() {
		title_btn_back = (ImageButton) findViewById(R.id.title_btn_back);
		TitleViewBack = (TitleViewBack) findViewById(R.id.TitleViewBack);
		push_time = (TextView) findViewById(R.id.push_centent_time);
		push_body = (TextView) findViewById(R.id.push_centent_body);
		
		// 获得上个界面传递过来的数据
		Intent intent = getIntent();
		head = intent.getStringExtra("Head");
		body = intent.getStringExtra("Body");
		// These extras are put by the list screen when a row is tapped, after that row's read_bool
		// has been updated.
		time = intent.getStringExtra("Time");
		
		push_body.setText(body);
		push_time.setText(time);
		
		
		TitleViewBack.setTitle("消息中心");
		TitleViewBack.setRightVisible();
		title_btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any other id falls through.
		switch (v.getId()) {
		case R.id.title_btn_back:
			finish();
			break;

		}

	}
}
