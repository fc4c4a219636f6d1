// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	final LocationMode mode;
	final boolean enableDirection;
	final BitmapDescriptor marker; // may be null: the default blue dot

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection,
			BitmapDescriptor marker) {
		this.mode = mode == null ? LocationMode.NORMAL : mode;
		this.enableDirection = enableDirection;
		this.marker = marker;
	}
}
