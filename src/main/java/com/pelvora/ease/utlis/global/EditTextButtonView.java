/*
 * Shows a single input field, added in code after inflating textview_widget, and exposes methods
 * to set its text and hint, read it trimmed, restrict it to numbers, and mark it red on failed
 * validation.
 */
package com.pelvora.ease.utlis.global;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import com.pelvora.ease.R;

public class EditTextButtonView extends BaseRelativeLayout{

	private EditText lift_EditText;//get code
	private Button right_button;
	
	
	public EditTextButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//设置xml内容
		inflater.inflate(R.layout.textview_widget, this);
		setBackgroundResource(R.color.White);
		setPadding(10, 10, 10, 10);

		lift_EditText = new EditText(context, attrs);
		LayoutParams lift_Params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				70);
		// The field is 70 pixels high, with a 10-pixel left margin and a 45-pixel bottom margin;
		// these are pixels, not dp.
		lift_Params.setMargins(10, 0, 0, 45);
		lift_EditText.setLayoutParams(lift_Params);
		lift_EditText.setBackgroundResource(R.drawable.edittext_solid_white);
		lift_EditText.setTextColor(Color.GRAY);
		// The app name is only a default hint; setRightHintData replaces it.
		lift_EditText.setHint(R.string.app_name);
		lift_EditText.setTextSize(15);
		addView(lift_EditText);
	}

	/**大键盘右侧内容*/
	public void setRightData(String data){
		lift_EditText.setText(data);
	}
	/**大键盘右侧提示内容*/
	public void setRightHintData(int data){
		lift_EditText.setHint(data);
	}
	/**大键盘输入内容*/
	public String getRightData(){
		// Returns "" when the editable is null, otherwise the trimmed text.
		return lift_EditText.getText()==null?"":lift_EditText.getText().toString().trim();
	}
	/**大键盘只显示数字*/
	public void setNumeric(){
		this.lift_EditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
	}
	/**验证不通过，框框红色*/
	public void setRightRedSolid(){
		this.lift_EditText.setBackgroundResource(R.drawable.edittext_solid_red);
	}
}
