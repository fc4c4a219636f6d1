/*
 * Combines an icon, a label taken from the inflated image_textview layout, and an input field
 * added in code into one white block. Callers set the icon and label, set or read the trimmed
 * input, limit it to numbers, and show a red border on failed validation.
 */
package com.pelvora.ease.utlis.global;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvora.ease.R;

public class EditTextWidget extends BaseRelativeLayout{
	private TextView center_TextView;//中部
	private ImageView left_ImageView;//左部
	private EditText right_EditText;//右部
	private static final Drawable drawable=null;
	
	
	public EditTextWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		//设置xml内容
		inflater.inflate(R.layout.image_textview, this);
		// The label is looked up by id radiogroup_left_textview in image_textview; if the layout
		// lacks that id, the field is null and setCenterData throws NullPointerException.
		center_TextView = (TextView) findViewById(R.id.radiogroup_left_textview);
		setBackgroundResource(R.color.White);
		setPadding(10, 10, 10, 10);
		/**左侧Layout*/
		left_ImageView = new ImageView(context, attrs);
		RelativeLayout.LayoutParams left_Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		left_ImageView.setLayoutParams(left_Params);
		// Applied after setLayoutParams, but to the same params object, so the 10-pixel left and
		// 16-pixel top margins still hold.
		left_Params.setMargins(10, 16, 0, 10);
		left_ImageView.setPadding(10,1,1,1);
		left_ImageView.setId(R.id.widget_left_textview);
		left_ImageView.setVisibility(VISIBLE);
		addView(left_ImageView);
		
		/**右侧EditView*/
		right_EditText = new EditText(context, attrs);
		RelativeLayout.LayoutParams right_Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				70);
		// The field is placed only by its 60-pixel left margin, which keeps it clear of the icon;
		// there is no rule tied to the icon's id.
		right_Params.setMargins(60, 0, 0, 0);
		right_EditText.setLayoutParams(right_Params);
		right_EditText.setBackgroundResource(R.drawable.edittext_solid_white);
		right_EditText.setTextColor(Color.GRAY);
		right_EditText.setTextSize(15);
		addView(right_EditText);
	}
	/**左侧图片*/
	public void setLeftView(int res){
		left_ImageView.setBackgroundResource(res);
	}
	/**中部内容*/
	public void setCenterData(String data){
		center_TextView.setText(data);
	}
	/**大键盘右侧内容*/
	public void setRightData(String data){
		right_EditText.setText(data);
	}
	/**大键盘右侧提示内容*/
	public void setRightHintData(int data){
		right_EditText.setHint(data);
	}
	/**大键盘输入内容*/
	public String getRightData(){
		return right_EditText.getText()==null?"":right_EditText.getText().toString().trim();
	}
	/**大键盘只显示数字*/
	public void setNumeric(){
		this.right_EditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
	}
	/**验证不通过，框框红色*/
	public void setRightRedSolid(){
		this.right_EditText.setBackgroundResource(R.drawable.edittext_solid_red);
	}
}
