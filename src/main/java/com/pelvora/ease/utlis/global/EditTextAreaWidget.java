/*
 * Builds a labelled multi-line text box in code: a label TextView on top and a 250-pixel-high
 * EditText placed below it, after inflating textview_widget into the same layout. Callers set the
 * label, prefill or read the text, and can switch the box to a red border when validation fails.
 */
package com.pelvora.ease.utlis.global;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvora.ease.R;

public class EditTextAreaWidget extends RelativeLayout{
	private TextView left_TextView;//左侧
	private EditText right_EditText;//右侧

	public EditTextAreaWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		//找到LayoutInflater资源
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//设置xml内容
		inflater.inflate(R.layout.textview_widget, this);
		setBackgroundResource(R.color.widget_bg);
		setPadding(5, 5, 5, 5);
		/**左侧TextView*/
		left_TextView = new TextView(context, attrs);
		// Sizes here are raw pixels, not dp; the label is 50 pixels high. The child views reuse
		// the widget's attrs, so attributes given to this widget in XML also reach them.
		RelativeLayout.LayoutParams left_Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				50);
		left_TextView.setLayoutParams(left_Params);
		left_TextView.setPadding(10, 10, 10, 0);
		left_TextView.setTextColor(Color.GRAY);
		left_TextView.setId(R.id.widget_left_textview);
		left_TextView.setVisibility(VISIBLE);
		addView(left_TextView);
		/**右侧EditView*/
		right_EditText = new EditText(context, attrs);
		RelativeLayout.LayoutParams right_Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				250);
		
		right_Params.setMargins(2, 2, 2, 2);
		// The edit box sits below whatever view has id widget_left_textview, so the label must
		// keep the id set above.
		right_Params.addRule(RelativeLayout.BELOW, R.id.widget_left_textview);
		right_EditText.setLayoutParams(right_Params);
		right_EditText.setBackgroundResource(R.drawable.edittext_solid_white);
		right_EditText.setPadding(5, 5, 5, 5);
		right_EditText.setTextColor(Color.GRAY);
		right_EditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		right_EditText.setGravity(Gravity.TOP);
		right_EditText.setTextSize(15);
		right_EditText.setHint(R.string.feedback_suggestion);
		addView(right_EditText);
	}
	/**左侧内容*/
	public void setLeftData(String data){
		left_TextView.setText(data);
	}
	/**左侧内容*/	
	public void setLeftData(int id){
		left_TextView.setText(id);
	}
	/**右侧内容*/
	public void setRightData(String data){
		right_EditText.setText(data);
	}
	/**右侧内容*/
	public String getRightData(){
		// Returns the text trimmed of leading and trailing spaces, or an empty string when the
		// editable is null.
		return right_EditText.getText()==null?"":right_EditText.getText().toString().trim();
	}
	/**验证不通过，框框红色*/
	public void setRightRedSolid(){
		this.right_EditText.setBackgroundResource(R.drawable.edittext_solid_red);
	}
}
