// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Web-Mercator projection of one map status onto a view: the world is 256 * 2^zoom px wide and the
 * status target sits at the view centre.
 */
public final class Projection {
	static final double TILE = 256;
	private static final double MAX_LAT = 85.05112878;

	private final double world;
	private final double centreX, centreY; // world px of the target
	private final int width, height;

	Projection(MapStatus status, int width, int height) {
		world = TILE * Math.pow(2, status.zoom);
		centreX = mercatorX(status.target.longitude) * world;
		centreY = mercatorY(status.target.latitude) * world;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng latLng) {
		if (latLng == null) {
			return null;
		}
		double x = mercatorX(latLng.longitude) * world - centreX + width / 2.0;
		double y = mercatorY(latLng.latitude) * world - centreY + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		if (point == null) {
			return null;
		}
		double x = (point.x - width / 2.0 + centreX) / world;
		double y = (point.y - height / 2.0 + centreY) / world;
		double lng = x * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		return new LatLng(lat, lng);
	}

	/** Longitude to a fraction 0..1 of the world width. */
	static double mercatorX(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Latitude to a fraction 0..1 of the world height, north at 0. */
	static double mercatorY(double latitude) {
		double lat = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude)));
		return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
	}
}
