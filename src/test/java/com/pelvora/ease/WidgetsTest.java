/*
 * Exercises the app's HTTP helpers and its custom form widgets under Robolectric. The first test
 * sends GET and POST requests through both HttpUtils and BaseRelativeLayout and checks the
 * response bodies, so the two helper classes are held to the same answers. The second test builds
 * an Activity, constructs each widget with an empty attribute set, and checks the text,
 * visibility, trimming, layout and checked state that result.
 */
package com.pelvora.ease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvora.ease.utlis.adapter.bean.Parameter;
import com.pelvora.ease.utlis.global.BaseRelativeLayout;
import com.pelvora.ease.utlis.global.EditTextAreaWidget;
import com.pelvora.ease.utlis.global.EditTextButton;
import com.pelvora.ease.utlis.global.EditTextButtonView;
import com.pelvora.ease.utlis.global.EditTextView;
import com.pelvora.ease.utlis.global.EditTextWidget;
import com.pelvora.ease.utlis.global.GlobalServer;
import com.pelvora.ease.utlis.global.HttpUtils;
import com.pelvora.ease.utlis.global.RadioButtonWidget;
import com.pelvora.ease.utlis.global.TextViewWidget;
import com.pelvora.ease.utlis.global.TitleView;
import com.pelvora.ease.utlis.global.TitleViewBack;
import com.pelvora.ease.utlis.global.TitleViewSwitch;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	@Test
	public void httpHelpersGetAndPostFormsToTheServer() throws Exception {
		TestServer.BASE.length();
		String poll = TestServer.BASE + "/push/poll";
		// A poll for an unknown registration id is expected to answer an empty JSON array, and the
		// next line expects the same body from the other helper.
		assertEquals("[]", HttpUtils.httpGet(poll, "registrationId=nobody"));
		assertEquals("[]", BaseRelativeLayout.httpGet(poll, "registrationId=nobody"));
		String areas = GlobalServer.serverUrl() + "AreaInfo";
		// The POST helpers take the form as a list of Parameter pairs; with an empty list the area
		// list is still expected back.
		assertTrue(HttpUtils.httpPost(areas, Collections.<Parameter>emptyList()).contains("\"AreaID\":\"1002\""));
		String refused = BaseRelativeLayout.httpPost(GlobalServer.serverUrl() + "FeedBack",
				Arrays.asList(new Parameter("userID", "0"), new Parameter("message", "hi")));
		assertTrue(refused.contains("\"code\":0"));
	}

	@Test
	public void controlsInflateAndWork() {
		// setup() drives the Activity through create, start and resume, so the widgets get a
		// running Activity as their Context.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// An empty AttributeSet leaves every widget built below with its layout defaults.
		AttributeSet attrs = Robolectric.buildAttributeSet().build();

		TitleViewBack back = new TitleViewBack(activity, attrs);
		back.setTitle("设置");
		back.setRightVisible();
		assertEquals("设置", ((TextView) back.findViewById(R.id.text_title)).getText().toString());
		assertEquals(View.INVISIBLE, back.findViewById(R.id.info).getVisibility());
		// These widgets are only built and given data; this part passes as long as none of the
		// calls throws.
		new TitleView(activity, attrs).setTitle("地图");
		new TitleViewSwitch(activity, attrs).setTitle("开关");
		new TextViewWidget(activity, attrs).setCenterData(R.string.setting);

		EditTextAreaWidget area = new EditTextAreaWidget(activity, attrs);
		// The padded text checks that getRightData gives the text back trimmed.
		area.setRightData("  意见  ");
		assertEquals("意见", area.getRightData());
		area.setLeftData("意见反馈");
		// The widget is attached to no window, so measure and layout are called by hand: an exact
		// width of 720 px and an unbounded height, then a layout at the measured height. This
		// gives the children real positions for the check below.
		area.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		area.layout(0, 0, 720, area.getMeasuredHeight());
		View label = area.findViewById(R.id.widget_left_textview);
		assertTrue(area.getChildAt(area.getChildCount() - 1).getTop() >= label.getBottom()); // box below its label
		EditTextWidget phone = new EditTextWidget(activity, attrs);
		phone.setCenterData("手机号");
		assertEquals("手机号", ((TextView) phone.findViewById(R.id.radiogroup_left_textview)).getText().toString());
		EditTextButton button = new EditTextButton(activity, attrs);
		// Nothing in this test sets the button label, so this text comes from the widget itself.
		assertEquals("获取验证码", ((TextView) button.findViewById(R.id.widget_right_button)).getText().toString());
		new EditTextButtonView(activity, attrs).setRightData("1");
		new EditTextView(activity, attrs).setRightData("1");

		RadioButtonWidget radio = new RadioButtonWidget(activity, attrs);
		assertEquals(1, radio.getRadionButtonStatus()); // nothing checked: yes is checked
		assertTrue(((RadioButton) radio.findViewById(R.id.yes_radio)).isChecked());
		// Status 2 must read back as 2, so the setter and getter use the same numbering.
		radio.setRadionButtonStatus(2);
		assertEquals(2, radio.getRadionButtonStatus());
	}
}
