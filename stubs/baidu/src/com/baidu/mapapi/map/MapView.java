// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.mapapi.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Draws its BaiduMap (plain background, polylines, marker icons, my-location dot) and turns taps
 * into marker clicks or map clicks. Holds a ZoomControls child at the bottom right.
 */
public class MapView extends ViewGroup {
	private static final int BACKGROUND = 0xFFF2EFE9;
	private static final int MY_LOCATION = 0xFF2F80ED;

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private float downX, downY;
	private boolean destroyed;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
		ZoomControls zoom = new ZoomControls(context);
		zoom.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomIn());
			}
		});
		zoom.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomOut());
			}
		});
		addView(zoom);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		invalidate();
	}

	/**
	 * Does nothing in this stub, unlike the Baidu SDK's MapView, which pauses map rendering here.
	 */
	public void onPause() {
	}

	/** Drops the overlays and stops drawing and handling taps. */
	public void onDestroy() {
		map.clear();
		destroyed = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int margin = dp(8);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				int right = r - l - margin;
				int bottom = b - t - margin;
				child.layout(right - child.getMeasuredWidth(), bottom - child.getMeasuredHeight(),
						right, bottom);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only a plain background colour is drawn under the overlays, with no base map tiles,
		// unlike the Baidu SDK's MapView, which renders the map itself.
		canvas.drawColor(BACKGROUND);
		if (destroyed) {
			return;
		}
		Projection projection = map.getProjection();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Polyline) {
				Polyline line = (Polyline) overlay;
				Path path = new Path();
				List<LatLng> points = line.getPoints();
				for (int i = 0; i < points.size(); i++) {
					Point p = projection.toScreenLocation(points.get(i));
					if (i == 0) {
						path.moveTo(p.x, p.y);
					} else {
						path.lineTo(p.x, p.y);
					}
				}
				paint.setColor(line.color);
				paint.setStrokeWidth(line.width);
				canvas.drawPath(path, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
		int half = dp(12);
		for (Marker marker : markersByZIndex()) {
			Point p = projection.toScreenLocation(marker.getPosition());
			Drawable icon = loadIcon(marker.getIcon());
			if (icon != null) {
				icon.setBounds(p.x - half, p.y - half, p.x + half, p.y + half);
				icon.draw(canvas);
			} else {
				paint.setColor(0xFFE53935);
				canvas.drawCircle(p.x, p.y, dp(6), paint);
			}
		}
		MyLocationData me = map.myLocation;
		if (map.myLocationEnabled && me != null) {
			Point p = projection.toScreenLocation(new LatLng(me.latitude, me.longitude));
			paint.setColor(0xFFFFFFFF);
			canvas.drawCircle(p.x, p.y, dp(8), paint);
			paint.setColor(MY_LOCATION);
			canvas.drawCircle(p.x, p.y, dp(6), paint);
		}
	}

	/** A tap (up close to its down) clicks the nearest marker within 24dp, else the map. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only taps are handled here: drags and pinches neither pan nor zoom the map, unlike the
		// Baidu SDK's MapView, which moves and zooms with these gestures.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.hypot(event.getX() - downX, event.getY() - downY) <= slop) {
				tap(Math.round(event.getX()), Math.round(event.getY()));
			}
			return true;
		default:
			return true;
		}
	}

	private void tap(int x, int y) {
		if (destroyed) {
			return;
		}
		Projection projection = map.getProjection();
		Marker nearest = null;
		double best = dp(24);
		for (Marker marker : markersByZIndex()) { // on a tie the one drawn on top wins
			Point p = projection.toScreenLocation(marker.getPosition());
			double d = Math.hypot(p.x - x, p.y - y);
			if (d <= best) {
				best = d;
				nearest = marker;
			}
		}
		if (nearest != null) {
			if (map.markerClickListener != null) {
				map.markerClickListener.onMarkerClick(nearest);
			}
		} else if (map.mapClickListener != null) {
			map.mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}

	private List<Marker> markersByZIndex() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		Collections.sort(markers, new Comparator<Marker>() { // stable: ties keep adding order
			@Override
			public int compare(Marker a, Marker b) {
				return Integer.compare(a.zIndex, b.zIndex);
			}
		});
		return markers;
	}

	private Drawable loadIcon(BitmapDescriptor icon) {
		if (icon == null) {
			return null;
		}
		try {
			return getResources().getDrawable(icon.resId, getContext().getTheme());
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	private int dp(float value) {
		return Math.round(value * density);
	}
}
