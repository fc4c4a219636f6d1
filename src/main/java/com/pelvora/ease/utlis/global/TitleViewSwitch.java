/*
 * Title bar whose centre element is a Switch rather than plain text. It has two image buttons
 * whose click listeners the host sets, and it inflates its own layout.
 */
package com.pelvora.ease.utlis.global;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.pelvora.ease.R;

public class TitleViewSwitch extends RelativeLayout {

	private Switch titleText;
	private ImageButton registratin_bt;
	private ImageButton information_bt;
	
	private LayoutInflater inflater;

	public TitleViewSwitch(Context context, AttributeSet attrs ) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
	    inflater.inflate(R.layout.title_view_switch, this, true);
	      
		// In this layout the text_title id belongs to a Switch, so setTitle changes the switch's
		// label.
		titleText = (Switch) findViewById(R.id.text_title);
		registratin_bt = (ImageButton) findViewById(R.id.registratin_bt);
		information_bt = (ImageButton) findViewById(R.id.information_bt);
	}

	public void setTitle(String tile) {
		titleText.setText(tile);
	}


	public void setBackButtonListener(View.OnClickListener listener) {
		registratin_bt.setOnClickListener(listener);
	}
	
	public void setinformation_btListener(View.OnClickListener listener) {
		information_bt.setOnClickListener(listener);
	}

}
