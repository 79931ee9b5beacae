/*
 * Marker overlay that keeps its own item list. Each addOverlay call appends and repopulates, so
 * the overlay re-reads items through createItem and size; a balloon tap opens the item's BaseItem
 * in the parent activity.
 */
package com.fenlara.lib.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.fenlara.lib.app.MainMapActivity;

import java.util.ArrayList;

public class MainItemizedOverlay extends GenericItemizedOverlay<MainOverlayItem> {
	private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
	private MainMapActivity parent;

	public MainItemizedOverlay(Drawable defaultMarker, MapView mapView,
			MainMapActivity parent) {
		super(boundCenterBottom(defaultMarker), mapView);
		this.parent = parent;
	}

	public void addOverlay(OverlayItem overlay) {
		overlays.add(overlay);
		populate();
	}

	@Override
	protected MainOverlayItem createItem(int i) {
		// The cast requires every added item to be a MainOverlayItem.
		return (MainOverlayItem) overlays.get(i);
	}

	public int size() {
		return overlays.size();
	}
	
	@Override
	protected boolean onBalloonTap(int index, MainOverlayItem item) {
		parent.showItem(item.getBaseItem());
		return true;
	}
}
