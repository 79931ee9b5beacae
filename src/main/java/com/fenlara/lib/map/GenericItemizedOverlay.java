package com.fenlara.lib.map;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.fenlara.lib.util.Log;

/**
 * Itemized overlay whose markers open a balloon (a GenericOverlayItem) over the tapped item. A
 * tap on the balloon goes to onBalloonTap. Each overlay has one balloon, moved to the item last
 * tapped.
 */
public abstract class GenericItemizedOverlay<Item extends MainOverlayItem> extends ItemizedOverlay<Item> {

	private static final String TAG = "GenericItemizedOverlay";

	private MapView mapView;
	private GenericOverlayItem<Item> balloon = null;
	private int bottomOffset = 0;
	// Index of the item the balloon shows.
	private int currentIndex;

	public GenericItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
	}

	/**
	 * Sets how far the balloon is raised above the item's point, e.g. the marker's height. It is
	 * read when the balloon is first built, so set it before the first tap.
	 */
	public void setBalloonBottomOffset(int pixels) {
		bottomOffset = pixels;
	}

	/**
	 * Called when the balloon of the item at index is tapped. Returns true when handled.
	 */
	protected abstract boolean onBalloonTap(int index, Item item);

	@Override
	protected boolean onTap(int index) {
		Log.d(TAG, "Marker tapped: " + index);
		currentIndex = index;
		Item item = getItem(index);

		if (balloon == null) {
			// Built once, on the first tap; bottomOffset is read only here.
			balloon = new GenericOverlayItem<Item>(mapView.getContext(), bottomOffset);
			balloon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBalloonTap(currentIndex, getItem(currentIndex));
				}
			});
		}
		balloon.setData(item);

		MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER);
		if (balloon.getParent() == null) {
			mapView.addView(balloon, params);
		} else {
			// Already shown: move it to the new item.
			balloon.setLayoutParams(params);
		}
		// The tap is consumed, so the map does not handle it further.
		return true;
	}

	/**
	 * Takes the balloon off the map, if shown.
	 */
	public void hideBalloon() {
		if (balloon != null && balloon.getParent() != null) {
			mapView.removeView(balloon);
		}
	}
}
