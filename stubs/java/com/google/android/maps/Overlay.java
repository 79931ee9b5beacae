/*
 * Plain stand-in for the Google Maps v1 add-on library (com.google.android.maps), which no
 * package registry serves. It lets the project's code run: no tiles, no network, it sends nothing.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * A layer drawn over the map. MapView draws its overlays in list order and offers a tap to them
 * from the last one down.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Returns true when the overlay handled the tap, which stops it from reaching the overlays
	 * below.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
