// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline extends Overlay {
	private final List<LatLng> points;
	final int color;
	final int width; // px

	Polyline(List<LatLng> points, int color, int width) {
		this.points = Collections.unmodifiableList(new ArrayList<LatLng>(points));
		this.color = color;
		this.width = width;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
