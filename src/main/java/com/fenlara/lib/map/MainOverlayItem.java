/*
 * Map marker built from a BaseItem's position, title and summary, keeping the item for taps.
 */
package com.fenlara.lib.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.fenlara.lib.data.BaseItem;

public class MainOverlayItem extends OverlayItem {

	BaseItem baseItem;

	public MainOverlayItem(BaseItem it) {
		super(geoPointFromItem(it), it.title, it.summary);
		baseItem = it;
	}

	public BaseItem getBaseItem() {
		return baseItem;
	}

	private static GeoPoint geoPointFromItem(BaseItem it) {
		// Converts degrees to integer microdegrees: 0.5 becomes 500000.
		return new GeoPoint((int) (it.latitude * 1E6), (int) (it.longitude * 1E6));
	}

}
