/*
 * Draws a driving route through OverlayManager's shared route drawing. setData stores the line,
 * and addToMap turns it into optional end markers and one polyline. With no line set, nothing is
 * drawn.
 */
package com.pelvora.ease.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

/**
 * 驾车路线覆盖物
 */
public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine mRouteLine = null;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	/** 设置要显示的路线 */
	public void setData(DrivingRouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return getRouteOverlayOptions(mRouteLine);
	}
}
