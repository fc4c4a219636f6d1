/*
 * Wraps one input field in a white, padded block: textview_widget is inflated first, then the
 * EditText is added in code. Methods set the text or hint, return the trimmed input, switch to
 * number input and swap in a red border when validation fails.
 */
package com.pelvora.ease.utlis.global;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.pelvora.ease.R;

public class EditTextView extends BaseRelativeLayout {

    private EditText right_EditText;//右侧

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //设置xml内容
        inflater.inflate(R.layout.textview_widget, this);
        setBackgroundResource(R.color.White);
        setPadding(10, 10, 10, 10);

        /**大键盘右侧Layout*/
        right_EditText = new EditText(context, attrs);
        // The width wraps the content and the height is fixed at 70 pixels, with a 10-pixel left
        // margin.
        LayoutParams right_Params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                70);
        right_Params.setMargins(10, 0, 0, 0);
        right_EditText.setLayoutParams(right_Params);
        right_EditText.setBackgroundResource(R.drawable.edittext_solid_white);
        right_EditText.setTextColor(Color.GRAY);
        // Shows the app name as the hint until setRightHintData supplies a resource id.
        right_EditText.setHint(R.string.app_name);
        right_EditText.setTextSize(15);
        addView(right_EditText);


    }

    /**
     * 大键盘右侧内容
     */
    public void setRightData(String data) {
        right_EditText.setText(data);
    }

    /**
     * 大键盘右侧提示内容
     */
    public void setRightHintData(int data) {
        right_EditText.setHint(data);
    }

    /**
     * 大键盘输入内容
     */
    public String getRightData() {
        // A null editable yields ""; otherwise surrounding spaces are trimmed.
        return right_EditText.getText() == null ? "" : right_EditText.getText().toString().trim();
    }

    /**
     * 大键盘只显示数字
     */
    public void setNumeric() {
        this.right_EditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * 验证不通过，框框红色
     */
    public void setRightRedSolid() {
        this.right_EditText.setBackgroundResource(R.drawable.edittext_solid_red);
    }
}
