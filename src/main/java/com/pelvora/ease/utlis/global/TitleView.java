/*
 * Custom title bar that inflates its own layout, shows a text title, and lets the host attach
 * click listeners to its two image buttons.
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
 * 自定义title标题控件
 */
public class TitleView extends RelativeLayout {

	private TextView titleText;
	private ImageButton registratin_bt;
	private ImageButton information_bt;
	
	private LayoutInflater inflater;

	public TitleView(Context context, AttributeSet attrs ) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
	    // Passing true attaches the inflated views to this layout, so the findViewById lookups
	    // below can find them.
	    inflater.inflate(R.layout.custom_title_view, this, true);
	      
		titleText = (TextView) findViewById(R.id.text_title);
		registratin_bt = (ImageButton) findViewById(R.id.registratin_bt);
		information_bt = (ImageButton) findViewById(R.id.information_bt);
	}

	public void setTitle(String tile) {
		titleText.setText(tile);
	}

	/**
	 * The listener named for going back is attached to the registratin_bt button.
	 */
	public void setBackButtonListener(View.OnClickListener listener) {
		registratin_bt.setOnClickListener(listener);
	}
	
	public void setinformation_btListener(View.OnClickListener listener) {
		information_bt.setOnClickListener(listener);
	}

}
