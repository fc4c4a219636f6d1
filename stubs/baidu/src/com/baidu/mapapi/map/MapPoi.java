// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.map;

/** A point of interest on the base map; the stand-in map has none. */
public final class MapPoi {
	MapPoi() {
	}
}
