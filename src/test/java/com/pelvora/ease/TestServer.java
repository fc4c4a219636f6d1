package com.pelvora.ease;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import easeserver.EaseServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
