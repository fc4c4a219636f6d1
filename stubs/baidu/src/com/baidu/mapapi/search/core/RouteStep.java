// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One leg of a route, as the points it passes through. */
public class RouteStep {
	private final List<LatLng> wayPoints;

	public RouteStep(List<LatLng> wayPoints) {
		this.wayPoints = Collections.unmodifiableList(new ArrayList<LatLng>(wayPoints));
	}

	public List<LatLng> getWayPoints() {
		return wayPoints;
	}
}
