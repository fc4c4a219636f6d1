/*
 * Exercises the app's money screens against the local EaseServer that TestServer starts: paying
 * the deposit, topping up the account, and the top-up and rental histories. Each test starts with
 * a fresh user signed in through the "staff_info" preferences, with a balance and deposit of zero.
 * It drives activities under Robolectric and checks the outcome both in the preferences the app
 * writes and in the account record the server returns on login. The payment outcome depends on a
 * static flag on PayTask, which the tests switch to paid and the teardown switches back to unpaid.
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
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvora.ease.adapter.TopMoneyAdapter;
import com.pelvora.ease.pulltorefresh.library.PullToRefreshListView;
import com.pelvora.ease.top.DepositTopActivity;
import com.pelvora.ease.top.TopActivity;
import com.pelvora.ease.usercenter.MyRecordListActivity;
import com.pelvora.ease.usercenter.TopRecordActivity;
import com.pelvora.ease.utlis.webbean.RechareBean;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
	private Context app;
	private SharedPreferences prefs;
	private String mobile;

	@Before
	public void signedIn() throws Exception {
		// Reading BASE runs TestServer's static initializer. The server is then running, and the
		// "ease.server" and "jpush.server" properties point at it before any activity is built.
		TestServer.BASE.length();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("staff_info", Context.MODE_PRIVATE);
		// newMobile yields a number not used before, so each test registers its own user and no
		// server-side deposit or balance carries over between tests.
		mobile = newMobile();
		TestServer.signIn(app, newUser(mobile, "1234"), mobile, "1234", 0, 0);
	}

	/**
	 * The flag is static, so it is reset after every test; otherwise a test that switched it to
	 * paid would leave later tests paying successfully.
	 */
	@After
	public void unpaid() throws Exception {
		paymentAnswersPaid(false);
	}

	/** Test code alone switches the payment stand-in to paid. */
	private static void paymentAnswersPaid(boolean paid) throws Exception {
		Field field = PayTask.class.getDeclaredField("paid");
		field.setAccessible(true);
		// The field is static, so set takes null as the target object.
		field.set(null, paid);
	}

	/**
	 * Logs in again to read this user's current server record, from which the tests read "Deposit"
	 * and "Account". The password goes as its MD5 hex, the same form newUser registered.
	 */
	private JSONObject account() throws Exception {
		return post("Login", new JSONObject().put("mobile", mobile).put("password", md5("1234"))
				.put("channelID", ""));
	}

	@Test
	public void depositIsRecordedOnlyWhenPaid() throws Exception {
		DepositTopActivity deposit = Robolectric.buildActivity(DepositTopActivity.class).setup().get();
		assertEquals("50元", ((TextView) deposit.findViewById(R.id.deposit_money)).getText().toString());
		// While the flag is unpaid, the click ends in the pay_off_true dialog, and neither the
		// server nor the preferences record a deposit.
		deposit.findViewById(R.id.deposit_pay).performClick();
		waitForDialog(app.getString(R.string.pay_off_true));
		assertEquals(0, account().getDouble("Deposit"), 0);
		assertEquals(0f, prefs.getFloat("deposit", 0), 0);

		// Only after the switch to paid does the same click store 50 both on the server and in the
		// "deposit" preference.
		paymentAnswersPaid(true);
		deposit.findViewById(R.id.deposit_pay).performClick();
		waitForDialog(app.getString(R.string.pay_off_success));
		assertEquals(50, account().getDouble("Deposit"), 0);
		assertEquals(50f, prefs.getFloat("deposit", 0), 0);
	}

	@Test
	public void topUpNeedsAChosenAmountAndAPaymentThenShowsInTheHistory() throws Exception {
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
		GridView amounts = (GridView) top.findViewById(R.id.top_gridView);
		// The amount grid gets its adapter only after the amounts arrive from the server, so the
		// looper is idled until the adapter is set.
		waitFor(() -> amounts.getAdapter() != null);
		// Paying with no amount chosen shows no_choose at once with no network round trip, so
		// dialog() is read without waiting.
		top.findViewById(R.id.payoff_btn).performClick();
		assertEquals(app.getString(R.string.no_choose), dialog());

		// Position 1 is the second amount, 20. Choosing it fills the pay field and gives that row
		// the selected background.
		amounts.performItemClick(amounts.getAdapter().getView(1, null, amounts), 1, 1);
		assertEquals("20元", ((TextView) top.findViewById(R.id.pay_off_num)).getText().toString());
		View chosen = amounts.getAdapter().getView(1, null, amounts).findViewById(R.id.top_money_img);
		assertEquals(R.drawable.btn_round1_click, shadowOf(chosen.getBackground()).getCreatedFromResId());
		top.findViewById(R.id.payoff_btn).performClick();
		waitForDialog(app.getString(R.string.pay_off_true));
		// The unpaid attempt leaves the server balance at 0. After the paid attempt, only the
		// "account" preference is checked, at 20.
		assertEquals(0, account().getDouble("Account"), 0);

		paymentAnswersPaid(true);
		top.findViewById(R.id.payoff_btn).performClick();
		waitForDialog(app.getString(R.string.pay_off_success));
		assertEquals(20f, prefs.getFloat("account", 0), 0);

		TopRecordActivity history = Robolectric.buildActivity(TopRecordActivity.class).setup().get();
		ListView rows = ((PullToRefreshListView) history.findViewById(R.id.top_record_listview)).getRefreshableView();
		// A count of 2 is the refreshable list's header plus the single top-up, which is why the
		// row is read at position 1.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		assertEquals("20.0", text(history, R.id.Top_MonthCosts));
		assertEquals("1", text(history, R.id.Top_TotalCosts));
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("20.0", ((TextView) row.findViewById(R.id.top_Costs)).getText().toString());
	}

	@Test
	public void amountRowsShowASelectionMadeAfterTheyWereShown() {
		// Two amounts, 10 and 20, are parsed with Gson into the app's beans, so the adapter can be
		// built without the server.
		List<RechareBean> list = new Gson().fromJson("[{\"Amount\":10},{\"Amount\":20}]",
				new TypeToken<List<RechareBean>>() {
				}.getType());
		TopMoneyAdapter adapter = new TopMoneyAdapter(app, list);
		// Row 1 is rendered once before the selection and again after it, which checks that
		// getView applies the current selection on every call instead of keeping the first
		// background.
		adapter.getView(1, null, null);
		adapter.setSeclection(1);
		adapter.notifyDataSetChanged();
		View chosen = adapter.getView(1, null, null).findViewById(R.id.top_money_img);
		assertEquals(R.drawable.btn_round1_click, shadowOf(chosen.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aReturnedRentalShowsInTheRentalHistoryWithItsCost() throws Exception {
		int id = prefs.getInt("userId", 0);
		// Sets up a finished rental directly on the server: a deposit, a borrow at one pile code
		// and a return at another, each code sent in the form qr() produces.
		post("Deposit", new JSONObject().put("userID", id).put("amount", 50));
		post("BorrowBike", new JSONObject().put("userID", id).put("tdCode", qr("EZB1002000071")));
		post("ReturnBike", new JSONObject().put("bikeID", "B20003").put("tdCode", qr("EZB1002000061")));

		MyRecordListActivity history = Robolectric.buildActivity(MyRecordListActivity.class).setup().get();
		ListView rows = ((PullToRefreshListView) history.findViewById(R.id.record_listview)).getRefreshableView();
		// As in the top-up history, a count of 2 means the header plus the one rental.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		// One rental costing 1 shows as a month cost of 1, a month count of 1 and a row cost of
		// 1.0, together with the city and end address reported for it.
		assertEquals("1", text(history, R.id.MonthCosts));
		assertEquals("1", text(history, R.id.MonthCount));
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("1.0", ((TextView) row.findViewById(R.id.Costs)).getText().toString());
		assertEquals("无锡市", ((TextView) row.findViewById(R.id.history_city)).getText().toString());
		assertEquals("蠡湖公园站", ((TextView) row.findViewById(R.id.Addr_end)).getText().toString());
	}

	@Test
	public void anEmptyRentalHistoryClosesTheWaitDialog() throws Exception {
		// The replacement server answers every request with an empty "RecordList" straight away,
		// because a latch of zero is already open.
		TestServer.answering(200, "{\"MonthCosts\":\"0\",\"MonthCount\":\"0\",\"RecordList\":\"\"}",
				new CountDownLatch(0), () -> {
					MyRecordListActivity history = Robolectric.buildActivity(MyRecordListActivity.class).setup().get();
					// Once MonthCount shows 0, the reply has been handled, and the wait dialog
					// must be dismissed even though there were no rows to list.
					waitFor(() -> "0".equals(text(history, R.id.MonthCount)));
					assertFalse(ShadowDialog.getLatestDialog().isShowing());
				});
	}

	/**
	 * Encodes a pile code as UTF-8 Base64 without line breaks; the server takes this form as
	 * "tdCode".
	 */
	private static String qr(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
