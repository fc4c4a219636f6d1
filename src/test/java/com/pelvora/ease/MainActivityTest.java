/*
 * Checks that MainActivity opens on MapFragment and that each tab button swaps the fragment held
 * in fl_main_container. It also checks that the back key on the map is consumed without finishing
 * the activity.
 */
package com.pelvora.ease;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.pelvora.ease.main.MainActivity;
import com.pelvora.ease.map.MapFragment;
import com.pelvora.ease.rentcar.RentCarFragment;
import com.pelvora.ease.usercenter.UserCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Reads whichever fragment occupies fl_main_container after one waitFor pass.
	 */
	private static Fragment shown(MainActivity activity) {
		TestServer.waitFor(() -> true);
		return activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
	}

	@Test
	public void startsOnTheMapAndSwitchesTabs() {
		// The length is discarded; the line only touches TestServer.BASE before the activity is
		// built.
		TestServer.BASE.length();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shown(activity) instanceof MapFragment);
		activity.findViewById(R.id.rb_car).performClick();
		assertTrue(shown(activity) instanceof RentCarFragment);
		activity.findViewById(R.id.rb_usercenter).performClick();
		assertTrue(shown(activity) instanceof UserCenterFragment);
		activity.findViewById(R.id.rb_map).performClick();
		assertTrue(shown(activity) instanceof MapFragment);
		// the map keeps the app alive in the background instead of closing it
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
	}
}
