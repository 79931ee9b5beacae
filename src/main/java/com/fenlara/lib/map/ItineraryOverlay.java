package com.fenlara.lib.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.fenlara.lib.data.Itinerary;

import java.util.ArrayList;

/**
 * Draws each itinerary as a line through its points, in the itinerary's colour.
 */
public class ItineraryOverlay extends Overlay {

	// Line width when the itinerary gives none.
	private static final int DEFAULT_THICKNESS = 4;

	private ArrayList<Itinerary> itineraries;

	public ItineraryOverlay(ArrayList<Itinerary> itineraries) {
		this.itineraries = itineraries;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Overlays are drawn twice, for the shadow and then for the surface. Only the surface pass
		// draws, so each line is drawn once.
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		// One Point is reused for every projected coordinate.
		Point point = new Point();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);

		for (Itinerary itinerary : itineraries) {
			Path path = new Path();
			boolean first = true;
			for (GeoPoint geoPoint : itinerary.getGeoPointList()) {
				projection.toPixels(geoPoint, point);
				// The first point starts the line and the rest join it. An itinerary with no
				// points draws an empty path.
				if (first) {
					path.moveTo(point.x, point.y);
					first = false;
				} else {
					path.lineTo(point.x, point.y);
				}
			}
			// The colour is ARGB; a colour read without alpha (alpha 0) is drawn opaque.
			int color = itinerary.color;
			if (Color.alpha(color) == 0) {
				// For example, 0x00FF0000 is drawn as 0xFFFF0000. A colour meant to be fully
				// transparent is drawn opaque too.
				color |= 0xFF000000;
			}
			paint.setColor(color);
			paint.setStrokeWidth(itinerary.thickness > 0 ? itinerary.thickness : DEFAULT_THICKNESS);
			canvas.drawPath(path, paint);
		}
	}
}
