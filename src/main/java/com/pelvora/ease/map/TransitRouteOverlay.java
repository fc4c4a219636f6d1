/*
 * Draws a transit route through OverlayManager's shared route drawing. setData stores the line,
 * and addToMap turns it into optional end markers and one polyline. With no line set, nothing is
 * drawn.
 */
package com.pelvora.ease.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.List;

/**
 * 公交路线覆盖物
 */
public class TransitRouteOverlay extends OverlayManager {
	private TransitRouteLine mRouteLine = null;

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	/** 设置要显示的路线 */
	public void setData(TransitRouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return getRouteOverlayOptions(mRouteLine);
	}
}
