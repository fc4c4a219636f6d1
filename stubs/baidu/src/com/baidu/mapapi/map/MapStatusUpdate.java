// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;

	private final LatLng target; // newLatLngZoom
	private final float zoom;
	private final float zoomBy; // zoomIn / zoomOut
	private final LatLngBounds bounds; // newLatLngBounds

	MapStatusUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
		this.bounds = bounds;
	}

	/** The status after this update, for a view of width x height px (0 when not laid out). */
	MapStatus apply(MapStatus current, int width, int height) {
		if (bounds != null) {
			LatLng centre = bounds.getCenter();
			float z = current.zoom;
			double spanX = Projection.mercatorX(bounds.northeast.longitude)
					- Projection.mercatorX(bounds.southwest.longitude);
			double cy = Projection.mercatorY(centre.latitude);
			double spanY = 2 * Math.max(
					Math.abs(Projection.mercatorY(bounds.northeast.latitude) - cy),
					Math.abs(Projection.mercatorY(bounds.southwest.latitude) - cy));
			if (width > 0 && height > 0 && (spanX > 0 || spanY > 0)) {
				// world size (px) at which the span fills 80% of the view, leaving a margin
				double world = Math.min(spanX > 0 ? 0.8 * width / spanX : Double.MAX_VALUE,
						spanY > 0 ? 0.8 * height / spanY : Double.MAX_VALUE);
				z = (float) (Math.log(world / Projection.TILE) / Math.log(2));
			}
			return new MapStatus(clamp(z), centre);
		}
		if (target != null) {
			return new MapStatus(clamp(zoom), target);
		}
		return new MapStatus(clamp(current.zoom + zoomBy), current.target);
	}

	private static float clamp(float z) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
	}
}
