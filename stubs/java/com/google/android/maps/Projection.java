/*
 * Plain stand-in for the Google Maps v1 add-on library (com.google.android.maps), which no
 * package registry serves. It lets the project's code run: no tiles, no network, it sends nothing.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between map points and view pixels: Web Mercator with 256-pixel tiles, the map's
 * centre at the middle of the view, at the map's current zoom level.
 */
public class Projection {

	private static final int TILE_SIZE = 256;
	// Web Mercator stops short of the poles.
	private static final double MAX_LATITUDE = 85.05112878;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Pixel position of the point in the view. Fills out (or a new Point when out is null) and
	 * returns it.
	 */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double world = worldSize(mapView.getZoomLevel());
		GeoPoint center = mapView.getMapCenter();
		out.x = (int) Math.round(worldX(in.getLongitudeE6(), world)
				- worldX(center.getLongitudeE6(), world) + mapView.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(in.getLatitudeE6(), world)
				- worldY(center.getLatitudeE6(), world) + mapView.getHeight() / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		return fromPixels(x, y, mapView.getZoomLevel());
	}

	// Map point at the pixel as it would be at the given zoom level.
	GeoPoint fromPixels(int x, int y, int zoom) {
		double world = worldSize(zoom);
		GeoPoint center = mapView.getMapCenter();
		double wx = worldX(center.getLongitudeE6(), world) + x - mapView.getWidth() / 2.0;
		double wy = worldY(center.getLatitudeE6(), world) + y - mapView.getHeight() / 2.0;
		double longitude = wx / world * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * wy / world))));
		return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
	}

	private static double worldSize(int zoom) {
		return TILE_SIZE * Math.pow(2, zoom);
	}

	private static double worldX(int longitudeE6, double world) {
		return (longitudeE6 / 1E6 + 180.0) / 360.0 * world;
	}

	private static double worldY(int latitudeE6, double world) {
		double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitudeE6 / 1E6));
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
	}
}
