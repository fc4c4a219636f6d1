/*
 * Compound row inflated from the same layout as the radio widget, with a left icon, centre text
 * and a right image that can take a click listener. The icon and text are set from resource ids.
 */
package com.pelvora.ease.utlis.global;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvora.ease.R;

public class TextViewWidget extends BaseRelativeLayout {
	
	private ImageView left_Image,right_Image;
	private RelativeLayout button_Relative;
	private TextView center_text;

	

	public TextViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setBackgroundColor(android.R.color.white);
		this.setPadding(1, 1, 1, 1);

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.image_textview, this);
		
		this.setBackgroundResource(R.color.widget_bg);
		
		button_Relative=(RelativeLayout) findViewById(R.id.button_Relative);
		
		left_Image=(ImageView) findViewById(R.id.button_image);
		
		center_text=(TextView) findViewById(R.id.radiogroup_left_textview);
		
		right_Image=(ImageView) findViewById(R.id.image_into);
	}
	
	/**
	 * The drawable id is applied as the image view's background, not as its source.
	 */
	public void setLeftView(int id){
		left_Image.setBackgroundResource(id);
	}
	
	public void setCenterData(int id){
		center_text.setText(id);
	}
	
	/**
	 * Only the right image reacts to the listener; taps elsewhere on the row do not trigger it.
	 */
	public void setButtonListener(View.OnClickListener listener){
		right_Image.setOnClickListener(listener);
	}
}
