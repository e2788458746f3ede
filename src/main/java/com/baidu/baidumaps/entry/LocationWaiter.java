/*
 * Runs a callback once a valid location exists. If LocationManager already has one, the callback
 * runs immediately. Otherwise a long toast asks the user to wait, and the callback runs after the
 * first location change. Each listener is kept in a list so removeAllListeners can detach any that
 * are still waiting.
 */
package com.baidu.baidumaps.entry;

import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.LinkedList;
import java.util.List;

public class LocationWaiter {

	private LocationChangeListener locationListener;

	private List<LocationChangeListener> listeners = new LinkedList<LocationChangeListener>();

	public void waitForLocation(final LocationReadyCallback callback) {
		final LocationManager locationManager = LocationManager.getInstance();
		if (locationManager.isLocationValid()) {
			callback.onLocationReady();
		} else {
			Toast.makeText(AppContextHolder.getCachedContext(), R.string.waiting_location, Toast.LENGTH_LONG).show();
			// The listener removes itself on its first update, so each wait fires the callback
			// once. Coordinates are requested in BD09.
			locationListener = new LocationChangeListener() {

				@Override
				public void onLocationChange(LocationManager.LocData arg0) {
					locationManager.removeLocationChangeLister(this);
					callback.onLocationReady();
				}

				@Override
				public LocationChangeListener.CoordType onGetCoordType() {
					return LocationChangeListener.CoordType.CoordType_BD09;
				}

			};
			listeners.add(locationListener);
			locationManager.addLocationChangeLister(locationListener);
		}
	}

	public void removeAllListeners() {
		for (LocationChangeListener listener : listeners) {
			LocationManager.getInstance().removeLocationChangeLister(listener);
		}
	}

	public interface LocationReadyCallback {
		public void onLocationReady();
	}
}
