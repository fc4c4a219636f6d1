// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;
	private int color = 0xFF3A7BD5;
	private int width = 5;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	@Override
	Overlay build() {
		// Accepts lists with fewer than two points, which Baidu's points() rejects with
		// IllegalArgumentException.
		if (points == null || points.contains(null)) {
			throw new IllegalArgumentException("polyline points must be set and non-null");
		}
		return new Polyline(points, color, width);
	}
}
