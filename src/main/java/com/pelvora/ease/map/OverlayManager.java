/*
 * Base for map overlay groups. A subclass supplies the options to draw, and addToMap adds them to
 * the BaiduMap while keeping every returned Overlay in mOverlayList. removeFromMap removes exactly
 * those overlays, and zoomToSpan fits the map to their markers and polyline points. Route
 * subclasses build their options with getRouteOverlayOptions, which adds start or end markers only
 * when getStartMarker or getTerminalMarker is overridden to return an icon.
 */
package com.pelvora.ease.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理一组覆盖物：一起加到地图、一起移除、缩放到它们的范围。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	/**
	 * Fixed colour and width shared by every route polyline drawn here.
	 */
	private static final int ROUTE_COLOR = 0xAA3A7BD5;
	private static final int ROUTE_WIDTH = 10;

	protected BaiduMap mBaiduMap;
	/**
	 * Holds only the overlays added through addToMap. It is used for removal, for zooming and for
	 * deciding marker-click ownership.
	 */
	private final List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** 要添加到地图的覆盖物 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/** 先移除之前添加的，再添加 getOverlayOptions() 的全部覆盖物 */
	public void addToMap() {
		// Removing first means calling addToMap twice replaces the group instead of drawing it
		// twice.
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		// A null list leaves this group off the map, because the old overlays were already
		// removed.
		if (options == null) {
			return;
		}
		for (OverlayOptions option : options) {
			mOverlayList.add(mBaiduMap.addOverlay(option));
		}
	}

	/** 移除本管理器添加的覆盖物 */
	public void removeFromMap() {
		for (Overlay overlay : mOverlayList) {
			overlay.remove();
		}
		// Cleared so that a later removeFromMap or zoomToSpan no longer sees the removed overlays.
		mOverlayList.clear();
	}

	/** 缩放地图，使所有标注点和折线都在视野内 */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// Records whether any point was included. With no markers and no polyline points, the map
		// status is left unchanged instead of being built from empty bounds.
		boolean hasPoint = false;
		for (Overlay overlay : mOverlayList) {
			if (overlay instanceof Marker) {
				builder.include(((Marker) overlay).getPosition());
				hasPoint = true;
			} else if (overlay instanceof Polyline) {
				for (LatLng point : ((Polyline) overlay).getPoints()) {
					builder.include(point);
					hasPoint = true;
				}
			}
		}
		if (hasPoint) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		}
	}

	/** 点中的是自己的标注时返回 true */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// True only for markers this manager added, so its own markers can be told apart from
		// other markers on the map.
		return mOverlayList.contains(marker);
	}

	/** 起点图标，null 表示不画起点 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** 终点图标，null 表示不画终点 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/** 路线的覆盖物：起点、终点标注（有图标时）和经过所有路段的折线 */
	protected List<OverlayOptions> getRouteOverlayOptions(RouteLine<?> route) {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		// A null route gives an empty list, so addToMap draws nothing.
		if (route == null) {
			return options;
		}
		BitmapDescriptor start = getStartMarker();
		if (start != null && route.getStarting() != null
				&& route.getStarting().getLocation() != null) {
			options.add(new MarkerOptions().position(route.getStarting().getLocation())
					.icon(start).zIndex(10));
		}
		BitmapDescriptor terminal = getTerminalMarker();
		if (terminal != null && route.getTerminal() != null
				&& route.getTerminal().getLocation() != null) {
			options.add(new MarkerOptions().position(route.getTerminal().getLocation())
					.icon(terminal).zIndex(10));
		}
		// The way points of all steps are joined, in step order, into one polyline. Steps without
		// way points are skipped.
		List<LatLng> points = new ArrayList<LatLng>();
		if (route.getAllStep() != null) {
			for (RouteStep step : route.getAllStep()) {
				if (step.getWayPoints() != null) {
					points.addAll(step.getWayPoints());
				}
			}
		}
		// If fewer than two points are joined, no polyline is added and only the markers that have
		// icons are drawn.
		if (points.size() >= 2) {
			options.add(new PolylineOptions().points(points).color(ROUTE_COLOR)
					.width(ROUTE_WIDTH));
		}
		return options;
	}
}
