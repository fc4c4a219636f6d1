/*
 * Covers renting a bike through the app's screens, plus the push messages tied to it, against the
 * local EaseServer and the push address that TestServer configures. The path starts at the rent
 * tab's scan button, which checks login and deposit. It continues through the capture activity,
 * which decodes a QR code from camera frames and stores it in "staff_info", and ends at the
 * start-rent screen, which shows the pile's rates and rents the bike. Push state lives in static
 * PreUtils strings: the registration id, the last received message text and an opened message as
 * JSON. setUp clears these before each test. Several tests create users and rentals directly on
 * the server through post before opening a screen.
 */
package com.pelvora.ease;

import static com.pelvora.ease.TestServer.dialog;
import static com.pelvora.ease.TestServer.newMobile;
import static com.pelvora.ease.TestServer.newUser;
import static com.pelvora.ease.TestServer.post;
import static com.pelvora.ease.TestServer.waitFor;
import static com.pelvora.ease.TestServer.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelvora.ease.adapter.PushInfoListAdapter;
import com.pelvora.ease.main.MainActivity;
import com.pelvora.ease.main.PreUtils;
import com.pelvora.ease.pulltorefresh.library.PullToRefreshListView;
import com.pelvora.ease.push.PushInfoCententActivity;
import com.pelvora.ease.push.PushInfoListActivity;
import com.pelvora.ease.rentcar.MipcaActivityCapture;
import com.pelvora.ease.rentcar.StartRentActivity;
import com.pelvora.ease.utlis.webbean.PushInfoBean;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RentTest {
	private Context app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		TestServer.BASE.length();
		// These strings are static, so values left by an earlier test would let the waits on them
		// pass at once.
		PreUtils.logStringCache = "";
		PreUtils.logStringinfo = "";
		PreUtils.logStringOpend = "";
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("staff_info", Context.MODE_PRIVATE);
	}

	/** A signed-in user on this device (push channel) with the deposit paid; returns the mobile. */
	private String userWithDeposit() throws Exception {
		// The registration id is set asynchronously and is awaited first, because the second login
		// sends it as channelID so the user is logged in on this device's push channel.
		waitFor(() -> !PreUtils.logStringCache.isEmpty());
		String mobile = newMobile();
		int id = newUser(mobile, "1234");
		post("Deposit", new JSONObject().put("userID", id).put("amount", 50));
		post("Login", new JSONObject().put("mobile", mobile).put("password", TestServer.md5("1234"))
				.put("channelID", PreUtils.logStringCache));
		// Besides the server-side deposit, 50 is also stored locally, because the scan button
		// checks the local value.
		TestServer.signIn(app, id, mobile, "1234", 0, 50);
		return mobile;
	}

	/**
	 * Stores a scan the way the capture screen does: the raw code goes in "result_num" and its
	 * UTF-8 Base64 without wraps goes in "result_base64".
	 */
	private void scanned(String qr) {
		prefs.edit().putString("result_num", qr).putString("result_base64",
				Base64.encodeToString(qr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).commit();
	}

	/**
	 * The scan button exists only once the rent tab's content is attached, so the looper is idled
	 * until the button is found.
	 */
	private static MainActivity rentTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_car).performClick();
		waitFor(() -> main.findViewById(R.id.sao_bt) != null);
		return main;
	}

	@Test
	public void pushRegistrationIdBecomesTheChannelId() {
		waitFor(() -> !PreUtils.logStringCache.isEmpty());
		assertEquals(JPushInterface.getRegistrationID(app), PreUtils.logStringCache);
	}

	@Test
	public void scanAsksToLogInThenForTheDepositThenOpensTheCamera() throws Exception {
		MainActivity main = rentTab();
		main.findViewById(R.id.sao_bt).performClick();
		// With no signed-in user, the scan button shows the login prompt instead of opening the
		// camera.
		assertEquals("您还未登录，请先登录!", dialog());
		String mobile = newMobile();
		TestServer.signIn(app, newUser(mobile, "1234"), mobile, "1234", 0, 0);
		main.findViewById(R.id.sao_bt).performClick();
		// Once signed in with a deposit of 0, it asks for the deposit next.
		assertEquals("您还未交付押金！", dialog());
		// Only the local preference is raised to 50, with nothing paid on the server, and that is
		// enough for the scan button to start the capture activity.
		prefs.edit().putFloat("deposit", 50).commit();
		main.findViewById(R.id.sao_bt).performClick();
		assertEquals(MipcaActivityCapture.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void captureDecodesAPileQrFromTheCameraAndOpensStartRent() throws Exception {
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		// The activity's camera is private, so it is read by reflection in order to feed preview
		// frames through the Robolectric shadow.
		Field field = MipcaActivityCapture.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An all-zero frame of NV21 size, width*height*3/2 bytes, holds no code, so the activity
		// must keep running.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertFalse(capture.isFinishing());
		// A frame carrying the pile code is decoded. The activity then stores the code in both
		// forms, starts the start-rent screen and finishes.
		shadowOf(camera).invokePreviewCallback(frame("EZB1002000071", size.width, size.height));
		assertEquals("EZB1002000071", prefs.getString("result_num", ""));
		assertEquals("RVpCMTAwMjAwMDA3MQ==", prefs.getString("result_base64", ""));
		assertEquals(StartRentActivity.class.getName(),
				shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
		assertTrue(capture.isFinishing());
	}

	/** An NV21 preview frame showing the QR code: black modules on white. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// The code is drawn as a square as large as the shorter side. For a 640x480 preview, that
		// square is 480 by 480 at the left, and columns 480 to 639 stay white.
		int side = Math.min(width, height);
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds a luminance plane of width*height bytes followed by half as many chroma
		// bytes. Only the luminance plane is written here, so the chroma bytes stay 0.
		byte[] frame = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				boolean dark = x < side && y < side && qr.get(x, y);
				frame[y * width + x] = (byte) (dark ? 0 : 255);
			}
		}
		return frame;
	}

	@Test
	public void startRentShowsRatesRentsAndShowsThePushedConfirmation() throws Exception {
		userWithDeposit();
		scanned("EZB1002000051");
		StartRentActivity start = Robolectric.buildActivity(StartRentActivity.class).setup().get();
		// The pile's city and rates arrive from the server, so the screen is checked only after
		// City has text.
		waitFor(() -> text(start, R.id.City).length() > 0);
		assertEquals("无锡市", text(start, R.id.City));
		assertEquals("1号车桩", ((TextView) start.findViewById(R.id.che_zhuang)).getText().toString());
		assertEquals("30分钟内收费1.0元", text(start, R.id.start_time));
		assertEquals("超过30分钟，每60分钟1.0元", text(start, R.id.Cent_Time));
		assertEquals("每天最高收费15元", text(start, R.id.MaxPerDay));

		start.findViewById(R.id.start_imag).performClick();
		// The rent is confirmed by push, so the test waits until the message text stored in
		// PreUtils contains the rent-success phrase.
		waitFor(() -> PreUtils.logStringinfo.contains("租车成功"));
		// Advances the paused main looper's clock by eight seconds, so work the rent flow posted
		// with a delay runs before the dialog is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals("租车成功，请从1号桩取车，车辆编号：B20001", dialog());
		assertEquals("B20001", prefs.getString("bikeID", ""));
		assertEquals(1, prefs.getInt("BorrowInfo", 0));

		MainActivity main = rentTab();
		waitFor(() -> text(main, R.id.rentcar_text).length() > 0);
		// While a rental runs, the rent tab shows the date as yyyy-MM-dd and the start time as
		// HH:mm:ss, and it hides the scan button.
		assertTrue(text(main, R.id.rentcar_text).matches("\\d{4}-\\d{2}-\\d{2}"));
		assertTrue(text(main, R.id.rentcar_start_time).matches("租车时间：\\d{2}:\\d{2}:\\d{2}"));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.sao_bt).getVisibility());
	}

	@Test
	public void aRefusedRentShowsTheServerTextThenRefreshesTheRunningRental() throws Exception {
		userWithDeposit();
		// Borrowing at another pile on the server first gives this user a running rental before
		// the scanned pile is tried.
		post("BorrowBike", new JSONObject().put("userID", prefs.getInt("userId", 0))
				.put("tdCode", Base64.encodeToString("EZB1002000072".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
		scanned("EZB1002000053");
		StartRentActivity start = Robolectric.buildActivity(StartRentActivity.class).setup().get();
		waitFor(() -> text(start, R.id.City).length() > 0);
		start.findViewById(R.id.start_imag).performClick();
		waitFor(() -> dialog() != null);
		// The dialog then shows text from the server, and that text must not be the success
		// message.
		assertFalse(dialog().startsWith("租车成功"));
		// The negative button closes the screen. The app has by then recorded the running rental:
		// BorrowInfo is 1 and Borrowtime is 19 characters long.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(start::isFinishing);
		assertEquals(1, prefs.getInt("BorrowInfo", 0));
		assertEquals(19, prefs.getString("Borrowtime", "").length());
	}

	@Test
	public void rentStatusFailuresShowTheErrorUnlessTheTabWasLeft() throws Exception {
		// The first replacement server answers at once with status 500 and no body. The rent tab
		// reports this with the json_parse_error dialog and keeps the scan button visible.
		TestServer.answering(500, "", new CountDownLatch(0), () -> {
			MainActivity main = rentTab();
			waitForDialog(app.getString(R.string.json_parse_error));
			assertEquals(View.VISIBLE, main.findViewById(R.id.sao_bt).getVisibility());
		});
		CountDownLatch reply = new CountDownLatch(1);
		// With status 0, the second server holds the request until reply is counted down and then
		// drops it unanswered, so the failure arrives only after the tab was left for the map tab.
		TestServer.answering(0, "", reply, () -> {
			MainActivity main = rentTab();
			main.findViewById(R.id.rb_map).performClick();
			waitFor(() -> main.findViewById(R.id.sao_bt) == null);
			reply.countDown();
			// No assertion follows. The looper runs for one more second so that the late failure
			// is handled while the rent tab's views are gone, and the test passes if that handling
			// throws nothing.
			long end = System.currentTimeMillis() + 1000;
			waitFor(() -> System.currentTimeMillis() > end);
		});
	}

	@Test
	public void messagesAreStoredListedReadAndDeleted() {
		// An opened notification arrives as JSON in logStringOpend. Opening the list stores it as
		// a message and empties the field.
		PreUtils.logStringOpend = "{\"Head\":\"租车通知\",\"Body\":\"租车成功，请从1号桩取车，车辆编号：B10001\"}";
		PushInfoListActivity list = Robolectric.buildActivity(PushInfoListActivity.class).setup().get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.push_info_listview)).getRefreshableView();
		// The two rows are the list header and the one stored message.
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("租车通知", ((TextView) row.findViewById(R.id.push_head)).getText().toString());
		// The body is cut to its first 16 characters plus six dots, and an unread message gets the
		// dot_focus mark.
		assertEquals("租车成功，请从1号桩取车，车辆编......", ((TextView) row.findViewById(R.id.push_body)).getText().toString());
		assertEquals(R.drawable.dot_focus, shadowOf(row.findViewById(R.id.push_info_image).getBackground()).getCreatedFromResId());
		assertEquals(1, prefs.getInt("Pushflag", 0));
		assertEquals(1, prefs.getInt("countNum", 0));
		assertEquals("", PreUtils.logStringOpend);

		// Clicking the row starts the detail screen, whose intent is read below.
		rows.performItemClick(row, 1, 1);
		((PushInfoBean) rows.getAdapter().getItem(1)).setRead_bool("0"); // the row read, and the list told
		((PushInfoListAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		View readRow = rows.getAdapter().getView(1, null, rows);
		assertEquals(R.drawable.light_blue_point, shadowOf(readRow.findViewById(R.id.push_info_image).getBackground()).getCreatedFromResId());
		Intent detail = shadowOf(list).getNextStartedActivity();
		// The detail screen is built from the intent the list started, and it shows the full,
		// uncut body.
		PushInfoCententActivity content = Robolectric.buildActivity(PushInfoCententActivity.class, detail).setup().get();
		assertEquals("租车成功，请从1号桩取车，车辆编号：B10001", text(content, R.id.push_centent_body));

		// A fresh list still shows the message as read, so the read state outlives the first
		// activity.
		PushInfoListActivity again = Robolectric.buildActivity(PushInfoListActivity.class).setup().get();
		ListView reread = ((PullToRefreshListView) again.findViewById(R.id.push_info_listview)).getRefreshableView();
		View read = reread.getAdapter().getView(1, null, reread);
		assertEquals(R.drawable.light_blue_point, shadowOf(read.findViewById(R.id.push_info_image).getBackground()).getCreatedFromResId());
		// The long-click listener is called directly, and the confirm dialog's positive button
		// deletes the message, leaving only the header.
		reread.getOnItemLongClickListener().onItemLongClick(reread, read, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> reread.getAdapter().getCount() == 1);

		PreUtils.logStringOpend = "{\"Head\":\"还车通知\",\"Body\":\"还车成功\"}";
		PushInfoListActivity unread = Robolectric.buildActivity(PushInfoListActivity.class).setup().get();
		assertEquals(1, prefs.getInt("Pushflag", 0));
		ListView unreadRows = ((PullToRefreshListView) unread.findViewById(R.id.push_info_listview)).getRefreshableView();
		// A null view is passed, so deleting must depend on the position alone.
		unreadRows.getOnItemLongClickListener().onItemLongClick(unreadRows, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> unreadRows.getAdapter().getCount() == 1);
		// Opening the list once more, with no messages left, resets both values to 0; the defaults
		// of 1 in the reads make a missing key fail.
		Robolectric.buildActivity(PushInfoListActivity.class).setup();
		assertEquals(0, prefs.getInt("Pushflag", 1));
		assertEquals(0, prefs.getInt("countNum", 1));
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
