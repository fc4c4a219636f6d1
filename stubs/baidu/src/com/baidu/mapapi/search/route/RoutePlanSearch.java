// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Route planning without a routing service: a walking search answers with the straight line from
 * start to end, delivered later on the main looper.
 */
public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** Always accepts the request (returns true); the result comes through the listener. */
	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = plan(option);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	private static WalkingRouteResult plan(WalkingRoutePlanOption option) {
		LatLng start = option == null || option.from == null ? null : option.from.getLocation();
		LatLng end = option == null || option.to == null ? null : option.to.getLocation();
		if (start == null || end == null) {
			return new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND,
					Collections.<WalkingRouteLine>emptyList());
		}
		List<RouteStep> steps = new ArrayList<RouteStep>();
		steps.add(new RouteStep(Arrays.asList(start, end)));
		WalkingRouteLine line = new WalkingRouteLine(new RouteNode(start), new RouteNode(end), steps);
		return new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, Collections.singletonList(line));
	}
}
