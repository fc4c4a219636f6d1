// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.map;

/** Something drawn on a map; belongs to at most one BaiduMap. */
public abstract class Overlay {
	BaiduMap map; // set by BaiduMap.addOverlay, cleared when taken off

	Overlay() {
	}

	/** Takes this overlay off its map; does nothing when it is not on one. */
	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}

	void changed() {
		if (map != null) {
			map.invalidate();
		}
	}
}
