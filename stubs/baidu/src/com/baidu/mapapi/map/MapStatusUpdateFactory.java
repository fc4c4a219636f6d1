// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Offers fewer camera updates than Baidu's factory, which also has newLatLng and zoomTo.
 */
public final class MapStatusUpdateFactory {
	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
		if (target == null) {
			throw new IllegalArgumentException("target must not be null");
		}
		return new MapStatusUpdate(target, zoom, 0f, null);
	}

	public static MapStatusUpdate zoomIn() {
		return new MapStatusUpdate(null, 0f, 1f, null);
	}

	public static MapStatusUpdate zoomOut() {
		return new MapStatusUpdate(null, 0f, -1f, null);
	}

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		if (bounds == null) {
			throw new IllegalArgumentException("bounds must not be null");
		}
		return new MapStatusUpdate(null, 0f, 0f, bounds);
	}
}
