/*
 * Lays out an icon, a label, an input field and a 获取验证码 button in one block, all added in code
 * after inflating textview_widget; through BaseRelativeLayout it also gets the dialog and HTTP
 * helpers. Callers set the icon, label, hint and text, read the trimmed input, and can turn the
 * field red on failed validation.
 */
package com.pelvora.ease.utlis.global;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvora.ease.R;

public class EditTextButton extends BaseRelativeLayout{
	private TextView center_TextView;//中部
	private ImageView left_ImageView;//左部
	private EditText right_EditText;//右下部
	private Button right_button;
	private static final Drawable drawable=null;
	
	
	public EditTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		//设置xml内容
		inflater.inflate(R.layout.textview_widget, this);
		setBackgroundResource(R.color.White);
		setPadding(10, 10, 10, 10);
		/**左侧Layout*/
		left_ImageView = new ImageView(context, attrs);
		// No relative rules are used below. Each child starts at the top-left and is pushed right
		// only by fixed pixel margins (icon at 1, label at 60, field at 200, button at 450), so
		// changing one margin can make children overlap.
		RelativeLayout.LayoutParams left_Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				60);
		left_ImageView.setLayoutParams(left_Params);
		// The margins are set after setLayoutParams but on the same params object, so they still
		// take effect.
		left_Params.setMargins(1, 0, 0, 0);
		left_ImageView.setPadding(1,1,1,0);
		left_ImageView.setId(R.id.widget_left_textview);
		left_ImageView.setVisibility(VISIBLE);
		addView(left_ImageView);
		/**中部Layout*/
		center_TextView = new TextView(context, attrs);
		RelativeLayout.LayoutParams center_Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				70);
		center_Params.setMargins(60, 0, 10, 0);
		center_TextView.setLayoutParams(center_Params);
		center_TextView.setPadding(0, 10, 10, 0);
		center_TextView.setClickable(true);
		addView(center_TextView);
		/**右部Layout*/
		right_EditText = new EditText(context, attrs);
		RelativeLayout.LayoutParams right_Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				70);
		
		right_Params.setMargins(200, 0, 200, 0);
		right_EditText.setLayoutParams(right_Params);
		right_EditText.setBackgroundResource(R.drawable.edittext_solid_white);
		right_EditText.setTextColor(Color.GRAY);
		right_EditText.setTextSize(15);

		addView(right_EditText);

		right_button = new Button(context, attrs);
		RelativeLayout.LayoutParams right_bt_Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				70);
		right_bt_Params.setMargins(450, 0, 1, 0);
		right_button.setLayoutParams(right_bt_Params);
		right_button.setClickable(true);
		// The button has no accessor or listener here; it can be reached through its id
		// widget_right_button.
		right_button.setId(R.id.widget_right_button);
		right_button.setBackgroundResource(R.color.conf_btn);
		right_button.setTextColor(Color.WHITE);
		right_button.setText("获取验证码");
		right_button.setTextSize(15);
		right_button.setPadding(1, 1, 1, 1);
		addView(right_button);
	}
	/**左侧图片*/
	public void setLeftView(int res){
		// The icon is set as a background, so it is stretched to the view's bounds.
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
		// setRawInputType changes only the declared input type, so the soft keyboard shows digits,
		// but no digits-only key listener is installed.
		this.right_EditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
	}
	/**验证不通过，框框红色*/
	public void setRightRedSolid(){
		this.right_EditText.setBackgroundResource(R.drawable.edittext_solid_red);
	}
}
