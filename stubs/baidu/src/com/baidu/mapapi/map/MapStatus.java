// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Camera of the map: the point shown at the view centre and the zoom level. */
public final class MapStatus {
	public final float zoom;
	public final LatLng target;

	MapStatus(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}
}
