/*
 * Plain stand-in for the Google Maps v1 add-on library (com.google.android.maps), which no
 * package registry serves. It lets the project's code run: no tiles, no network, it sends nothing.
 */
package com.google.android.maps;

/**
 * A point on the map in micro-degrees (degrees * 1E6).
 */
public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	/**
	 * No equals here, so points compare by identity, unlike the library's GeoPoint.
	 */
	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
