/*
 * Opens every activity listed in the app's manifest under Robolectric and checks that none
 * finishes itself straight away. The local server is running, and a scanned pile code is stored
 * for screens that read one.
 */
package com.pelvora.ease;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	@SuppressWarnings("unchecked")
	public void everyActivityOfTheManifestOpens() throws Exception {
		// Reading BASE starts the local server and points the app at it before any activity makes
		// a request.
		TestServer.BASE.length();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("staff_info", Context.MODE_PRIVATE).edit()
				.putString("result_num", "EZB1001000011").commit(); // the start-rent screen reads a scan
		ActivityInfo[] activities = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// A floor of 19 stops the loop from passing over an empty or short activity list.
		assertTrue(activities.length >= 19);
		for (ActivityInfo info : activities) {
			Activity activity = Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(info.name)).setup().get();
			// An already-true condition idles the main looper once, so work posted during setup
			// runs before isFinishing is checked.
			TestServer.waitFor(() -> true);
			assertFalse(info.name, activity.isFinishing());
		}
	}
}
