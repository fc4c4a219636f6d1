/*
 * Test helpers that read the map's overlays and location state, and that simulate a tap by sending
 * touch events to the MapView.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Test access to what the stand-in map shows, and a finger tap on it. */
public final class MapProbe {
	private MapProbe() {
	}

	/**
	 * Returns the overlays that are instances of type, in the map's overlay order. The list is
	 * empty when none match.
	 */
	public static <T extends Overlay> List<T> shown(MapView view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Overlay overlay : view.getMap().overlays) {
			if (type.isInstance(overlay)) {
				found.add(type.cast(overlay));
			}
		}
		return found;
	}

	/**
	 * True only when the location layer is on, a fix is present, and the map centre's latitude
	 * exactly equals the fix's latitude; longitude is not compared.
	 */
	public static boolean following(MapView view) {
		return view.getMap().myLocationEnabled && view.getMap().myLocation != null
				&& view.getMap().getMapStatus().target.latitude == view.getMap().myLocation.latitude;
	}

	/**
	 * Converts the point to screen pixels, then sends DOWN and, 50 ms later, UP at the same spot,
	 * which the view handles as a single tap.
	 */
	public static void tap(MapView view, LatLng at) {
		Point p = view.getMap().getProjection().toScreenLocation(at);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}
}
