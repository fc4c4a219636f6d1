/*
 * Title bar with a back button on the left, a text title, and an info button on the right. Each
 * button can be hidden or given a click listener.
 */
package com.pelvora.ease.utlis.global;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvora.ease.R;

/**
 * 带有返回界面的title
 */
public class TitleViewBack extends RelativeLayout {
	
	
	private ImageButton backButton;
	private TextView titleText;
	private ImageButton info;
	private LayoutInflater inflater;

	public TitleViewBack(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
	    inflater.inflate(R.layout.back_title_view, this, true);
	      
		titleText = (TextView) findViewById(R.id.text_title);
		backButton = (ImageButton) findViewById(R.id.title_btn_back);
		info = (ImageButton) findViewById(R.id.info);
	}

	public void setTitle(String tile) {
		titleText.setText(tile);
	}
	
	/**
	 * 去掉右边的info图片
	 */
	public void setRightVisible(){
		// INVISIBLE keeps the button's space in the layout, so the title keeps its position.
		info.setVisibility(View.INVISIBLE);
	}
	
	public void setLeftVisible(){
		// Like the info button, this hides the back button but keeps its space.
		backButton.setVisibility(View.INVISIBLE);
	}

	public void setBackButtonListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}
	
	public void setInfoListener(OnClickListener listener) {
		info.setOnClickListener(listener);
	}

}
