// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.map;

/** Description of an overlay; BaiduMap.addOverlay turns it into the overlay. */
public abstract class OverlayOptions {
	OverlayOptions() {
	}

	abstract Overlay build();
}
