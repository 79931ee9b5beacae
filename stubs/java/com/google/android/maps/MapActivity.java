/*
 * Plain stand-in for the Google Maps v1 add-on library (com.google.android.maps), which no
 * package registry serves. It lets the project's code run: no tiles, no network, it sends nothing.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * Base class of the activities that show a MapView.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
