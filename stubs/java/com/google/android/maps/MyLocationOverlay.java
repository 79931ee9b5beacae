/*
 * Plain stand-in for the Google Maps v1 add-on library (com.google.android.maps), which no
 * package registry serves. It lets the project's code run: no tiles, no network, it sends nothing.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

/**
 * Keeps the device's last location fix from the LocationManager. It draws nothing.
 */
public class MyLocationOverlay extends Overlay {

	private static final String TAG = "MyLocationOverlay";

	private final LocationManager locationManager;
	private Location lastFix = null;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			lastFix = location;
		}
	};

	/**
	 * mapView is ignored in this stub, while the library's overlay draws the fix on it.
	 */
	public MyLocationOverlay(Context context, MapView mapView) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Listens to every enabled provider and takes the newest last known fix among them. Returns
	 * true when at least one provider could be listened to.
	 */
	public boolean enableMyLocation() {
		boolean listening = false;
		for (String provider : locationManager.getProviders(true)) {
			try {
				Location known = locationManager.getLastKnownLocation(provider);
				if (known != null && (lastFix == null || known.getTime() > lastFix.getTime())) {
					lastFix = known;
				}
				locationManager.requestLocationUpdates(provider, 0, 0, listener);
				listening = true;
			} catch (Exception e) {
				// No permission, or the provider went away.
				Log.w(TAG, "Cannot listen to " + provider + ": " + e.getMessage());
			}
		}
		return listening;
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(listener);
	}

	/**
	 * The last fix as a GeoPoint, or null when there is none.
	 */
	public GeoPoint getMyLocation() {
		Location fix = lastFix;
		if (fix == null) {
			return null;
		}
		return new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6));
	}
}
