/*
 * Keeps one shared last good location in a static field, fed by a one-shot network request and by
 * the system's last known network fix. getLocation replaces the stored fix only with a newer
 * system one, and getDistance measures from it.
 */
package com.fenlara.lib.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationHelper {
	protected static Location lastGood = null;
	private static final String TAG = "Location";

	public static void requestLocationOnce(Context c) {
		final LocationManager mgr = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);

		class MainLocationListener implements LocationListener {

			@Override
			public void onLocationChanged(Location location) {
				Log.d(TAG, "Got location: " + location.getLatitude() + ","
						+ location.getLongitude());
				// Unregistering on the first fix makes the request one-shot.
				mgr.removeUpdates(this);
				LocationHelper.setLocation(location);
			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}
		}

		LocationListener l = new MainLocationListener();
		try {
			// Zero time and distance ask for every update; an exception, for example from a
			// missing permission, is only logged.
			mgr.requestLocationUpdates("network", 0, 0, l);
		}
		catch (Exception e) {
			Log.e("Unable to query network location provider: " + e.getMessage());
		}
	}

	public static void setLocation(Location l) {
		lastGood = l;
		// Restamps the fix with the current time, so getLocation compares a system fix's own time
		// against when the stored one was saved; null throws here.
		lastGood.setTime(System.currentTimeMillis());
	}

	public static Location getLocation(Context c) {
		Location temp = null;
		try {
			LocationManager mgr = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
			temp = mgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		catch (Exception e) {
			Log.e("Unable to get location: " + e.getMessage());
		}

		// Take the system's last known location only if it is newer than the stored one
		if (temp != null && (lastGood == null || temp.getTime() > lastGood.getTime()))
			setLocation(temp);
		return lastGood;
	}

	public static Float getDistance(Context c, Location loc) {
		Float distance = null;
		Location last = getLocation(c);
		if (last != null && loc != null) {
			// Result is in meters, or null if either location is missing.
			distance = lastGood.distanceTo(loc);
		}
		return distance;
	}
	
	public static int getBearing(Context c, Location loc){
		//TODO
		return 0;
	}
}
