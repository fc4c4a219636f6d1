// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** The map model behind one MapView: camera, overlays, my-location layer and listeners. */
public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	private final MapView view;
	private MapStatus status = new MapStatus(12f, new LatLng(31.772004, 119.975069));
	final List<Overlay> overlays = new ArrayList<Overlay>(); // in adding order
	OnMarkerClickListener markerClickListener;
	OnMapClickListener mapClickListener;
	OnMarkerDragListener markerDragListener;
	boolean myLocationEnabled;
	MyLocationData myLocation;
	private MyLocationConfiguration myLocationConfig =
			new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);

	BaiduMap(MapView view) {
		this.view = view;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		status = update.apply(status, view.getWidth(), view.getHeight());
		invalidate();
	}

	/** Projection of the current status onto the MapView at its current size. */
	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	/** Returns a Marker for MarkerOptions, a Polyline for PolylineOptions. */
	public Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			throw new IllegalArgumentException("options must not be null");
		}
		Overlay overlay = options.build();
		overlay.map = this;
		overlays.add(overlay);
		invalidate();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		if (overlays.remove(overlay)) {
			overlay.map = null;
			invalidate();
		}
	}

	/** Removes every overlay. The my-location layer stays. */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener; // kept only: markers are not dragged here
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		invalidate();
	}

	/** Shows the user's position; in FOLLOWING mode the map is also centred on it. */
	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
		if (data != null && myLocationEnabled
				&& myLocationConfig.mode == MyLocationConfiguration.LocationMode.FOLLOWING) {
			status = new MapStatus(status.zoom, new LatLng(data.latitude, data.longitude));
		}
		invalidate();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
		if (config != null) {
			myLocationConfig = config;
		}
		invalidate();
	}

	/** The stand-in map shows no info windows, so there is nothing to hide. */
	public void hideInfoWindow() {
	}

	void invalidate() {
		view.invalidate();
	}
}
