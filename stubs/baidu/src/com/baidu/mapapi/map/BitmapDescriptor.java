// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.map;

/** An icon, held as a drawable resource id; MapView loads it when drawing. */
public final class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BitmapDescriptor && ((BitmapDescriptor) o).resId == resId;
	}

	@Override
	public int hashCode() {
		return resId;
	}
}
