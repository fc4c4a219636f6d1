/*
 * Draws a walking route through OverlayManager's shared route drawing. setData stores the line,
 * and addToMap turns it into optional end markers and one polyline. With no line set, nothing is
 * drawn.
 */
package com.pelvora.ease.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

/**
 * 步行路线覆盖物
 */
public class WalkingRouteOverlay extends OverlayManager {
	private WalkingRouteLine mRouteLine = null;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	/** 设置要显示的路线 */
	public void setData(WalkingRouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return getRouteOverlayOptions(mRouteLine);
	}
}
