/*
 * Sets a GPS fix, starts MainActivity on its map tab, then clicks the car and user-centre tabs,
 * saving a PNG after each. Every shot first pauses 1.5 s so server replies can land, then draws
 * the decor view into an ARGB bitmap sized by the configured 360x640dp xhdpi screen. main runs the
 * same test through JUnit and exits with 0 on success and 1 otherwise.
 */
package com.pelvora.ease;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.pelvora.ease.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a new user would, under Robolectric (its host here) with the stub server,
 * and writes a screenshot of each tab to target/screenshots/. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

	@Test
	public void start() throws Exception {
		// Prints the server address in use before anything starts, so the run's output shows which
		// server the screenshots came from.
		System.out.println("stub server: " + TestServer.BASE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.7765);
		fix.setLongitude(119.9700);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The fix is simulated before the activity is built, so it is already the last known
		// location when the map starts.
		shadowOf(lm).simulateLocation(fix);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shot(activity, "map");
		activity.findViewById(R.id.rb_car).performClick();
		shot(activity, "rent");
		activity.findViewById(R.id.rb_usercenter).performClick();
		shot(activity, "usercenter");
	}

	static void shot(Activity activity, String name) throws Exception {
		// Polls until 1500 ms of wall time pass, giving asynchronous replies time to arrive before
		// the view is drawn.
		long end = System.currentTimeMillis() + 1500;
		TestServer.waitFor(() -> System.currentTimeMillis() > end);
		View root = activity.getWindow().getDecorView();
		// The decor view's size is in pixels, which at xhdpi are twice the dp size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screenshots");
		// mkdirs returns false when the directory already exists; the result is ignored and later
		// shots reuse the folder.
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect; the assertion fails only
			// if encoding fails.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	public static void main(String[] args) {
		// Runs the same test outside a test runner and turns the JUnit result into the process
		// exit code.
		System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
	}
}
