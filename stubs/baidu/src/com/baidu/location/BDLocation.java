// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.location;

import android.location.Location;

/** One position fix, taken from an Android Location. No city lookup is available here. */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;

	BDLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		radius = location.hasAccuracy() ? location.getAccuracy() : 0f;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres, 0 when unknown. */
	public float getRadius() {
		return radius;
	}

	/** City name; null because it is unknown here. */
	public String getCity() {
		return null;
	}

	/** City code; null because it is unknown here. */
	public String getCityCode() {
		return null;
	}
}
