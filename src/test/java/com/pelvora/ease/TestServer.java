package com.pelvora.ease;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import easeserver.EaseServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** Starts the stub server once per test JVM and points the app and the push stand-in at it. */
public final class TestServer {
	public static final EaseServer SERVER;
	public static final String BASE;

	static {
		try {
			SERVER = EaseServer.start(0);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		BASE = "http://127.0.0.1:" + SERVER.port();
		System.setProperty("ease.server", BASE + "/EaseServer/EaseUser.svc/EaseUserGet/");
		System.setProperty("jpush.server", BASE + "/push/");
	}

	private TestServer() {
	}

	/** Runs the main looper until the condition holds (worker threads answer in real time). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static int mobiles = 0;

	/** A mobile number no test used before. */
	public static synchronized String newMobile() {
		return String.format("139%08d", ++mobiles);
	}

	public static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** Registers a user with the server's SMS code and returns the user id. */
	public static int newUser(String mobile, String password) throws Exception {
		post("SendCode", new JSONObject().put("mobilePhone", mobile));
		post("Register", new JSONObject().put("channelID", "").put("mailCode", SERVER.lastCode(mobile))
				.put("mobile", mobile).put("password", md5(password)));
		return post("Login", new JSONObject().put("mobile", mobile).put("password", md5(password))
				.put("channelID", "")).getInt("UserID");
	}

	/** Stores a signed-in user as LoginActivity does. */
	public static void signIn(Context context, int userId, String mobile, String password,
			float account, float deposit) throws Exception {
		context.getSharedPreferences("staff_info", Context.MODE_PRIVATE).edit()
				.putInt("userId", userId).putString("mobile", mobile)
				.putString("password", md5(password)).putFloat("account", account)
				.putFloat("deposit", deposit).commit();
	}

	/** The message of the newest confirm dialog, or null when none is shown. */
	public static String dialog() {
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null
				: ((android.widget.TextView) d.findViewById(R.id.show_btn_text)).getText().toString();
	}

	/** Waits for a confirm dialog with this message. */
	public static void waitForDialog(String message) {
		waitFor(() -> message.equals(dialog()));
	}

	public interface Steps {
		void run() throws Exception;
	}

	/**
	 * Runs the steps with the app pointed at a server that answers every method with this status
	 * and body once {@code open} is counted down (status 0 drops the connection with no reply), then
	 * points the app back at the stub server.
	 */
	public static void answering(int status, String body, CountDownLatch open, Steps steps) throws Exception {
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
				new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			try {
				open.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (status == 0) {
				exchange.close();
				return;
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		String stub = System.getProperty("ease.server");
		System.setProperty("ease.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		try {
			steps.run();
		} finally {
			System.setProperty("ease.server", stub);
			open.countDown();
			server.stop(0);
		}
	}

	/** Posts a method to the stub server as the app does. */
	public static JSONObject post(String method, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(
				BASE + "/EaseServer/EaseUser.svc/EaseUserGet/" + method).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
