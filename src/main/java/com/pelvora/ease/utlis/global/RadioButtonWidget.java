/*
 * Compound row that inflates a layout holding a label and a yes/no radio pair, and maps the
 * selection to a status number: 1 for yes, 2 for no. Callers fill the texts with string resource
 * ids and can reach the RadioGroup directly.
 */
package com.pelvora.ease.utlis.global;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvora.ease.R;

public class RadioButtonWidget extends BaseRelativeLayout {
	
	private TextView radiogroup_left_textview;
	
	private RadioButton yes_RadioButton,no_RadioButton;
	
	private RadioGroup widget_radiogroup;

	public RadioButtonWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setBackgroundColor(android.R.color.white);
		this.setPadding(1, 1, 1, 1);

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.image_textview, this);
		
		// This background resource replaces the color set earlier in the constructor.
		this.setBackgroundResource(R.color.widget_bg);
		
		radiogroup_left_textview=(TextView) findViewById(R.id.radiogroup_left_textview);
		
		widget_radiogroup=(RadioGroup) findViewById(R.id.widget_radiogroup);
		
		yes_RadioButton=(RadioButton) findViewById(R.id.yes_radio);
		no_RadioButton=(RadioButton) findViewById(R.id.no_radio);
	}
	
	public RadioGroup getRadioGroup(){
		return widget_radiogroup;
	}
	
	public void setLeftData(int id){
		radiogroup_left_textview.setText(id);
	}
	
	/**
	 * The array must hold at least three string resource ids, in the order label, yes, no; a
	 * shorter array throws, and a null Integer fails on unboxing.
	 */
	public void setRadioButtonData(Integer[] id){
		radiogroup_left_textview.setText(id[0]);
		yes_RadioButton.setText(id[1]);
		no_RadioButton.setText(id[2]);
	}
	
	public void setRadioButtonData(int[] id){
		radiogroup_left_textview.setText(id[0]);
		yes_RadioButton.setText(id[1]);
		no_RadioButton.setText(id[2]);
	}
	
	/**
	 * 根据状态设置RadionButton
	 */
	public void setRadionButtonStatus(int radioStatus) {
		// Any value other than 1 or 2 leaves both buttons unchanged.
		if (radioStatus == 1) {
			yes_RadioButton.setChecked(true);
			no_RadioButton.setChecked(false);
		} else if (radioStatus == 2) {
			no_RadioButton.setChecked(true);
			yes_RadioButton.setChecked(false);
		}
	}
	
	/**
	 * 根据RadionButton的选择状态返回选择结果
	 */
	public int getRadionButtonStatus() {
		// When neither button is checked, the method checks the yes button and returns 1, so
		// reading the status can change the view.
		int result = 1;

		if (yes_RadioButton.isChecked()) {
			result = 1;
		} else if (no_RadioButton.isChecked()) {
			result = 2;
		} else {
			yes_RadioButton.setChecked(true);
		}

		return result;
	}

}
