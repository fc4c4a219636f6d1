// Stand-in for the Baidu SDK class, for running under Robolectric here.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes on the GPS fixes of Android's LocationManager to the registered listeners, on the main
 * looper. Without permission or a GPS provider it quietly delivers nothing.
 */
public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Takes effect on the next start(). */
	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	/**
	 * Asks for GPS updates at most every scan span ms and, when there is a last known GPS fix,
	 * posts it to the listeners too.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		LocationManager manager = locationManager();
		if (manager == null) {
			return;
		}
		try {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					Math.max(0, option.getScanSpan()), 0f, gpsListener, Looper.getMainLooper());
			final Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(last);
					}
				});
			}
		} catch (SecurityException | IllegalArgumentException e) {
			// no location permission or no GPS provider: no fixes
		}
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		LocationManager manager = locationManager();
		if (manager != null) {
			try {
				manager.removeUpdates(gpsListener);
			} catch (SecurityException | IllegalArgumentException e) {
				// nothing was registered
			}
		}
	}

	public boolean isStarted() {
		return started;
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private void deliver(Location location) {
		if (!started || location == null) {
			return;
		}
		BDLocation fix = new BDLocation(location);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}
}
