/*
 * Robolectric tests that drive the account screens against TestServer: login, registration,
 * password reset and change, user centre, settings, feedback and about. Most cases first create a
 * fresh phone number and user through TestServer helpers. Each test types into the real views and
 * clicks buttons, then waits for the asynchronous reply by polling either the latest dialog text
 * or the staff_info preferences the screens write. Server-side state is confirmed by calling Login
 * directly, so a passing case covers both what the screen shows and what the server holds.
 */
package com.pelvora.ease;

import static com.pelvora.ease.TestServer.dialog;
import static com.pelvora.ease.TestServer.md5;
import static com.pelvora.ease.TestServer.newMobile;
import static com.pelvora.ease.TestServer.newUser;
import static com.pelvora.ease.TestServer.post;
import static com.pelvora.ease.TestServer.waitFor;
import static com.pelvora.ease.TestServer.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvora.ease.loginmanage.LoginActivity;
import com.pelvora.ease.main.MainActivity;
import com.pelvora.ease.top.DepositTopActivity;
import com.pelvora.ease.usercenter.AccountChangeActivity;
import com.pelvora.ease.usercenter.FeedBackActivity;
import com.pelvora.ease.usercenter.PassChangeActivity;
import com.pelvora.ease.usercenter.PassForgetActivity;
import com.pelvora.ease.usercenter.PelvoRaInfoActivity;
import com.pelvora.ease.usercenter.RegistrationActivity;
import com.pelvora.ease.usercenter.SettingActivity;
import com.pelvora.ease.utlis.global.EditTextAreaWidget;
import com.pelvora.ease.utlis.global.EditTextWidget;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * app and prefs are set afresh before every test. prefs opens the same staff_info file the
	 * screens write, so assertions read exactly what the screens stored.
	 */
	private Context app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// The length is discarded; the line only touches TestServer.BASE before any screen is
		// built.
		TestServer.BASE.length();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("staff_info", Context.MODE_PRIVATE);
	}

	/**
	 * Sets the text directly on the EditText without key events. id must name an EditText, or the
	 * cast throws.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Takes the next queued start intent and returns its target class name. Each call consumes one
	 * intent, so the calls must follow the order of starts, and the call throws if nothing was
	 * started.
	 */
	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static boolean logsIn(String mobile, String password) throws Exception {
		// Checks the server directly: it posts Login with the MD5 of the password, as the app
		// stores it, and counts only the info text 成功 as success.
		return "成功".equals(post("Login", new JSONObject().put("mobile", mobile)
				.put("password", md5(password)).put("channelID", "")).getString("info"));
	}

	private LoginActivity login(String mobile, String password) {
		// Builds a new LoginActivity, fills both widgets and clicks login, then returns at once.
		// Callers must wait for the finish or the dialog themselves.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditTextWidget) login.findViewById(R.id.postNO_text)).setRightData(mobile);
		((EditTextWidget) login.findViewById(R.id.psd_text)).setRightData(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	@Test
	public void logInStoresTheAccount() throws Exception {
		String mobile = newMobile();
		int id = newUser(mobile, "123456");
		LoginActivity login = login(mobile, "123456");
		// The screen finishing is the success signal, so the preferences are read only after it
		// happens.
		waitFor(login::isFinishing);
		assertEquals(id, prefs.getInt("userId", 0));
		assertEquals(mobile, prefs.getString("mobile", ""));
		assertEquals(md5("123456"), prefs.getString("password", ""));
		// The -1 default makes a missing key fail the check, so a stored deposit of 0 is really
		// present.
		assertEquals(0f, prefs.getFloat("deposit", -1), 0);
	}

	@Test
	public void logInRefusesMissingOrWrongInput() throws Exception {
		String mobile = newMobile();
		newUser(mobile, "123456");
		// Empty phone, short phone and empty password are refused locally, so dialog() is read
		// right after each click with no wait.
		login("", "123456");
		assertEquals("手机号不能为空", dialog());
		login("12345", "123456");
		assertEquals("请输入正确手机号", dialog());
		login(mobile, "");
		assertEquals("密码不能为空", dialog());
		// A wrong password needs a server reply, so this case waits for any dialog. The screen
		// stays open and userId stays at its default 0.
		LoginActivity wrong = login(mobile, "654321");
		waitFor(() -> dialog() != null);
		assertFalse(wrong.isFinishing());
		assertEquals(0, prefs.getInt("userId", 0));
	}

	@Test
	public void logInLinksToRegisterAndForgottenPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The two buttons lead to registration and to PassForgetActivity, in that order of clicks,
		// matching the order started() consumes them.
		login.findViewById(R.id.regist_bt).performClick();
		assertEquals(RegistrationActivity.class.getName(), started(login));
		login.findViewById(R.id.register_search).performClick();
		assertEquals(PassForgetActivity.class.getName(), started(login));
	}

	@Test
	public void registerWithTheSmsCode() throws Exception {
		String mobile = newMobile();
		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		type(registration, R.id.editText, mobile);
		registration.findViewById(R.id.get_security_num).performClick();
		// The code request must succeed before lastCode has a value for this phone.
		waitForDialog("成功");
		type(registration, R.id.security_code, TestServer.SERVER.lastCode(mobile));
		type(registration, R.id.user_pass, "2468");
		type(registration, R.id.user_pass_confirm, "2468");
		registration.findViewById(R.id.button_ok).performClick();
		waitForDialog("注册成功");
		// Logging in with the new password proves the account was created on the server, not just
		// that the dialog appeared.
		assertTrue(logsIn(mobile, "2468"));
	}

	@Test
	public void registerRefusesDifferentPasswordsAndAWrongCode() throws Exception {
		String mobile = newMobile();
		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		// Asking for a code with the phone field empty shows the empty-phone dialog before any
		// request is made.
		registration.findViewById(R.id.get_security_num).performClick();
		assertEquals("手机号不能为空", dialog());
		type(registration, R.id.editText, mobile);
		type(registration, R.id.security_code, "000000");
		type(registration, R.id.user_pass, "2468");
		type(registration, R.id.user_pass_confirm, "2469");
		registration.findViewById(R.id.button_ok).performClick();
		// The mismatch check fires before any request, so its dialog is there at once.
		assertEquals("两次输入密码不相同", dialog());
		type(registration, R.id.user_pass_confirm, "2468");
		registration.findViewById(R.id.button_ok).performClick();
		// With matching passwords, the wrong code 000000 goes to the server, and its refusal is
		// recognised as any dialog other than the mismatch text.
		waitFor(() -> dialog() != null && !"两次输入密码不相同".equals(dialog()));
		assertFalse(logsIn(mobile, "2468"));
	}

	@Test
	public void resetAForgottenPasswordWithTheSmsCode() throws Exception {
		String mobile = newMobile();
		newUser(mobile, "1111");
		PassForgetActivity reset = Robolectric.buildActivity(PassForgetActivity.class).setup().get();
		type(reset, R.id.user_forget_phone, mobile);
		reset.findViewById(R.id.get_security_forget_num).performClick();
		waitForDialog("成功");
		type(reset, R.id.security_forget_code, TestServer.SERVER.lastCode(mobile));
		type(reset, R.id.user_forget_pass, "2222");
		type(reset, R.id.user_pass_forget_confirm, "2222");
		reset.findViewById(R.id.button_forget_ok).performClick();
		// Success is detected when the new hash appears under password in prefs; only after that
		// must LoginActivity have been started.
		String stored = md5("2222");
		waitFor(() -> prefs.getString("password", "").equals(stored));
		assertEquals(LoginActivity.class.getName(), started(reset));
		assertTrue(logsIn(mobile, "2222"));
	}

	@Test
	public void userCentreShowsTheAccountAndLogOutReturnsToTheLoginPrompt() throws Exception {
		String mobile = newMobile();
		TestServer.signIn(app, newUser(mobile, "1234"), mobile, "1234", 12.5f, 50f);
		// Pushflag 1 and countNum 2 are expected to show the info button's badge with the count 2.
		prefs.edit().putInt("Pushflag", 1).putInt("countNum", 2).commit();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = main.get();
		activity.findViewById(R.id.rb_usercenter).performClick();
		waitFor(() -> activity.findViewById(R.id.user_name) != null);
		// The phone is masked between index 3 and 7. For 13812345678 the text reads
		// 账号：138****5678.
		assertEquals("账号：" + mobile.substring(0, 3) + "****" + mobile.substring(7),
				((TextView) activity.findViewById(R.id.user_name)).getText().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.loging_bt).getVisibility());
		GridView menu = (GridView) activity.findViewById(R.id.user_gridView);
		// Amounts show two decimals: 12.5 becomes 12.50 and 50 becomes 50.00.
		assertEquals("余额：12.50元", cell(menu, 0));
		assertEquals("押金：50.00元", cell(menu, 1));
		View infoButton = activity.findViewById(R.id.info_bt);
		// BadgeView puts its target into a FrameLayout first and itself second, so the badge is
		// child 1 of info_bt's parent.
		TextView badge = (TextView) ((android.view.ViewGroup) infoButton.getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());

		activity.findViewById(R.id.change_accounts).performClick();
		// Confirming the change-account dialog clears the account. That shows as userId becoming
		// 0, which differs from the -1 default used here.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> prefs.getInt("userId", -1) == 0);
		assertEquals(LoginActivity.class.getName(), started(activity));
		// The pause and resume cycle is what refreshes the user centre from the emptied
		// preferences before the guest view is checked.
		main.pause().resume();
		waitFor(() -> true);
		assertEquals(app.getString(R.string.login_beform),
				((TextView) activity.findViewById(R.id.user_name)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loging_bt).getVisibility());
	}

	@Test
	public void userCentreOpensTheDepositScreenForABalanceWithoutDeposit() throws Exception {
		String mobile = newMobile();
		TestServer.signIn(app, newUser(mobile, "1234"), mobile, "1234", 12.5f, 0);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.rb_usercenter).performClick();
		waitFor(() -> activity.findViewById(R.id.user_gridView) != null);
		GridView menu = (GridView) activity.findViewById(R.id.user_gridView);
		assertEquals("押金：0.00元", cell(menu, 1));
		// performItemClick needs a row view, so one is built from the adapter for position 1, and
		// 1 is passed as both position and id.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1); // 押金
		assertEquals(DepositTopActivity.class.getName(), started(activity));
	}

	@Test
	public void userCentreAsksAGuestToLogInBeforeAccountScreens() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.rb_usercenter).performClick();
		waitFor(() -> activity.findViewById(R.id.user_gridView) != null);
		// Each guarded control must show the not-logged-in dialog. Pressing its positive button
		// must start LoginActivity, and started() consumes that intent so the next pass sees a
		// fresh one.
		int[] guarded = {R.id.my_record, R.id.top_record, R.id.feedback, R.id.setting, R.id.change_accounts};
		for (int id : guarded) {
			activity.findViewById(id).performClick();
			assertEquals("您还未登录，请先登录!", dialog());
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> true);
			assertEquals(LoginActivity.class.getName(), started(activity));
		}
		GridView menu = (GridView) activity.findViewById(R.id.user_gridView);
		// For the recharge cell only the dialog is checked, and the about screen then opens
		// without any login.
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2); // 充值
		assertEquals("您还未登录，请先登录!", dialog());
		activity.findViewById(R.id.pelvora_info).performClick();
		assertEquals(PelvoRaInfoActivity.class.getName(), started(activity));
	}

	@Test
	public void anUnreachableServerShowsTheNetworkError() throws Exception {
		String mobile = newMobile();
		TestServer.signIn(app, newUser(mobile, "1234"), mobile, "1234", 0, 0);
		String server = System.getProperty("ease.server");
		// Binding port 0 picks a free port. Recording the port and closing the socket leaves a URL
		// with nothing listening, so the request fails to connect.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		// GlobalServer.serverUrl reads this property on every call, which is how the redirect
		// reaches the feedback screen.
		System.setProperty("ease.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		closed.close();
		try {
			FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
			((EditTextAreaWidget) feedback.findViewById(R.id.my_feedback)).setRightData("车很好骑");
			feedback.findViewById(R.id.feedback_btn).performClick();
			waitForDialog(app.getString(R.string.widget_error));
		} finally {
			// The previous server address is restored even if the wait fails, so later tests reach
			// the real test server.
			System.setProperty("ease.server", server);
		}
	}

	private static String cell(GridView grid, int position) {
		// Builds a fresh cell from the adapter and reads its user_money_text, so the grid need not
		// be laid out.
		return ((TextView) grid.getAdapter().getView(position, null, grid)
				.findViewById(R.id.user_money_text)).getText().toString();
	}

	@Test
	public void settingsShowTheMaskedPhoneAndChangeTheBoundPhone() throws Exception {
		String mobile = newMobile();
		TestServer.signIn(app, newUser(mobile, "1234"), mobile, "1234", 0, 0);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Settings uses the same mask as the user centre but without the 账号： prefix.
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7),
				((TextView) settings.findViewById(R.id.account)).getText().toString());
		settings.findViewById(R.id.account_change).performClick();
		assertEquals(AccountChangeActivity.class.getName(), started(settings));

		// This local variable shares the name of the static newMobile method, and Java keeps the
		// two apart, so the call on the right still works.
		String newMobile = newMobile();
		AccountChangeActivity change = Robolectric.buildActivity(AccountChangeActivity.class).setup().get();
		type(change, R.id.user_phone_new, newMobile);
		change.findViewById(R.id.get_security_num_new).performClick();
		waitForDialog("成功");
		type(change, R.id.security_code_new, TestServer.SERVER.lastCode(newMobile));
		type(change, R.id.user_pass, "4321");
		change.findViewById(R.id.button_ok).performClick();
		// A wrong current password is refused locally with 密码不正确 before the change request is
		// sent.
		assertEquals("密码不正确", dialog());
		type(change, R.id.user_pass, "1234");
		change.findViewById(R.id.button_ok).performClick();
		waitFor(() -> prefs.getString("mobile", "").equals(newMobile));
		assertEquals(LoginActivity.class.getName(), started(change));
		// The new number logs in and the old one no longer does, so the binding moved rather than
		// being copied.
		assertTrue(logsIn(newMobile, "1234"));
		assertFalse(logsIn(mobile, "1234"));
	}

	@Test
	public void changePasswordChecksTheInputAndTheOldPassword() throws Exception {
		String mobile = newMobile();
		TestServer.signIn(app, newUser(mobile, "1234"), mobile, "1234", 0, 0);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.pass_change).performClick();
		assertEquals(PassChangeActivity.class.getName(), started(settings));

		PassChangeActivity change = Robolectric.buildActivity(PassChangeActivity.class).setup().get();
		type(change, R.id.user_pass, "9999");
		type(change, R.id.user_pass_new, "56ab");
		type(change, R.id.user_pass_new_true, "56ab");
		change.findViewById(R.id.button_ok).performClick();
		// The checks run in order. First, a new password with letters is refused, even though both
		// new fields match.
		assertEquals("新密码只能为纯数字", dialog());
		type(change, R.id.user_pass_new, "5678");
		change.findViewById(R.id.button_ok).performClick();
		// Second, once the new password is numeric, differing confirmation text is refused.
		assertEquals("两次输入密码不一致", dialog());
		type(change, R.id.user_pass_new_true, "5678");
		change.findViewById(R.id.button_ok).performClick();
		// Third, the wrong old password 9999 reaches the server. Any dialog other than the
		// mismatch text marks its refusal, and the screen stays open.
		waitFor(() -> dialog() != null && !"两次输入密码不一致".equals(dialog()));
		assertFalse(change.isFinishing());
		type(change, R.id.user_pass, "1234");
		change.findViewById(R.id.button_ok).performClick();
		// With the right old password the screen finishes, and the new hash must already be
		// stored.
		waitFor(change::isFinishing);
		assertEquals(md5("5678"), prefs.getString("password", ""));
		assertTrue(logsIn(mobile, "5678"));
	}

	@Test
	public void feedbackRefusesEmptyAndLongTextAndSendsTheRest() throws Exception {
		String mobile = newMobile();
		TestServer.signIn(app, newUser(mobile, "1234"), mobile, "1234", 0, 0);
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		EditTextAreaWidget text = (EditTextAreaWidget) feedback.findViewById(R.id.my_feedback);
		feedback.findViewById(R.id.feedback_btn).performClick();
		assertEquals(app.getString(R.string.feedback_null), dialog());
		// new char[101] holds 101 NUL characters, and replace turns them into 101 copies of 好,
		// which exceeds the length limit.
		text.setRightData(new String(new char[101]).replace('\0', '好'));
		feedback.findViewById(R.id.feedback_btn).performClick();
		assertEquals(app.getString(R.string.feedback_max_length), dialog());
		text.setRightData("车很好骑");
		feedback.findViewById(R.id.feedback_btn).performClick();
		// Plain short text is sent and the server's 成功 reply appears as a dialog.
		waitForDialog("成功");
	}

	@Test
	public void aboutShowsTheAppText() {
		PelvoRaInfoActivity about = Robolectric.buildActivity(PelvoRaInfoActivity.class).setup().get();
		// The screen's text is the string resource with two ideographic spaces (U+3000) in front
		// as an indent.
		assertEquals("\u3000\u3000" + app.getString(R.string.pelvora_info_text),
				((TextView) about.findViewById(R.id.text_info)).getText().toString());
	}
}
