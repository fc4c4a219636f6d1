// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	/** Needs no Context: the drawable is only loaded when a MapView draws it. */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
