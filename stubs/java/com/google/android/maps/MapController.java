/*
 * Plain stand-in for the Google Maps v1 add-on library (com.google.android.maps), which no
 * package registry serves. It lets the project's code run: no tiles, no network, it sends nothing.
 */
package com.google.android.maps;

/**
 * Moves and zooms its MapView.
 */
public class MapController {

	private final MapView mapView;
	// A span asked for before the view had a size, applied once it has one.
	private boolean spanPending = false;
	private int pendingLatSpanE6, pendingLonSpanE6;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Centres the map on the point (at once: the stand-in does not animate).
	 */
	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	public int setZoom(int zoomLevel) {
		spanPending = false;
		return mapView.setZoomLevel(zoomLevel);
	}

	/**
	 * Picks the largest zoom level whose visible area around the current centre holds both spans.
	 * The centre does not change. Before the view has a size the span is kept and applied when
	 * the size is known.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
			spanPending = true;
			pendingLatSpanE6 = latSpanE6;
			pendingLonSpanE6 = lonSpanE6;
			return;
		}
		spanPending = false;
		Projection projection = mapView.getProjection();
		int zoom = MapView.MIN_ZOOM;
		for (int z = MapView.MAX_ZOOM; z > MapView.MIN_ZOOM; z--) {
			GeoPoint topLeft = projection.fromPixels(0, 0, z);
			GeoPoint bottomRight = projection.fromPixels(mapView.getWidth(), mapView.getHeight(), z);
			long latSpan = (long) topLeft.getLatitudeE6() - bottomRight.getLatitudeE6();
			long lonSpan = (long) bottomRight.getLongitudeE6() - topLeft.getLongitudeE6();
			if (latSpan >= latSpanE6 && lonSpan >= lonSpanE6) {
				zoom = z;
				break;
			}
		}
		mapView.setZoomLevel(zoom);
	}

	// Called by MapView when its size changes.
	void onSizeChanged() {
		if (spanPending) {
			zoomToSpan(pendingLatSpanE6, pendingLonSpanE6);
		}
	}
}
