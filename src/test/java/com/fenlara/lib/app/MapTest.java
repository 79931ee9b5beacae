/*
 * Tests the map screens against StandInServer, through a few helpers. mapOverSights and mapTab
 * reach the map, openPicker and returnTo carry the category picker's result back, and markerKeys,
 * marker and tap read or touch the markers. Each item marker is a MainItemizedOverlay whose first
 * item carries the BaseItem. markerKeys sorts the keys, so the checks do not depend on overlay
 * order. The other overlays are told apart by their type and position in the list. Waits of
 * TestSupport.waitFor(() -> true) only idle the main looper once, so that queued UI work lands
 * before the next check.
 */
package com.fenlara.lib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.ItemTabActivity;
import com.fenlara.lib.MainActivity;
import com.fenlara.lib.TestSupport;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.map.GenericOverlayItem;
import com.fenlara.lib.map.ItineraryOverlay;
import com.fenlara.lib.map.MainItemizedOverlay;
import com.fenlara.lib.widget.GenericListActivity;
import com.fenlara.lib.widget.TabBar;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import stub.StandInServer;

/**
 * The map: markers and routes of the list below it, balloons, the Map tab, the map buttons and
 * the category picker.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void theMapTabOverAListShowsItsPoisAndRouteAndABalloonOpensTheItem() throws Exception {
		MainActivity main = TestSupport.startApp();
		MapView mapView = mapOverSights(main);
		// The Sights screen under the map, kept for the identity check after the two backs.
		Activity sights = main.getPrevious();

		List<Overlay> overlays = mapView.getOverlays();
		assertEquals(Arrays.asList("poi_amphitheatre", "poi_bastion", "poi_cathedral", "poi_tower"), markerKeys(mapView));
		// There are six overlays: the four markers, then the itinerary at index 4 and the
		// my-location overlay at index 5.
		assertEquals(6, overlays.size());
		assertTrue(overlays.get(4) instanceof ItineraryOverlay && overlays.get(5) instanceof MyLocationOverlay);
		// Framed: centred between the markers at the closest zoom that holds them all
		assertEquals(39219500, mapView.getMapCenter().getLatitudeE6());
		assertEquals(14, mapView.getZoomLevel());
		// The Castello walk is drawn as one line in its colour
		final List<Integer> lines = new ArrayList<Integer>();
		// This Canvas subclass records the paint colour of each drawPath call instead of drawing,
		// so the route's lines can be counted.
		overlays.get(4).draw(new Canvas() {
			@Override
			public void drawPath(Path path, Paint paint) {
				lines.add(paint.getColor());
			}
		}, mapView, false);
		// One path, drawn in colour 0xffd02020.
		assertEquals(Arrays.asList(0xffd02020), lines);
		// The bastion's screen point, taken before the tap; the balloon's position is checked
		// against it.
		Point a = mapView.getProjection().toPixels(new GeoPoint(39215800, 9115500), null);

		MainItemizedOverlay bastion = marker(mapView, "poi_bastion");
		// The tap lands on the pixel of the marker's own point.
		tap(mapView, bastion.getItem(0).getPoint());
		TestSupport.waitFor(() -> true);
		// The balloon is added to the MapView as child 0.
		GenericOverlayItem<?> balloon = (GenericOverlayItem<?>) mapView.getChildAt(0);
		assertEquals("Bastion of Saint Remy", ((TextView) balloon.findViewById(R.id.title)).getText().toString());
		// Over the marker, raised by the height of the cached map pin (72 px; the fallback icon is 36)
		assertEquals(a.x, (balloon.getLeft() + balloon.getRight()) / 2, 1);
		// The balloon's bottom sits on the marker point; the padding lifts its content above the
		// pin.
		assertEquals(a.y, balloon.getBottom());
		assertEquals(72, balloon.getPaddingBottom());

		balloon.performClick();
		TestSupport.waitFor(() -> true);
		ItemTabActivity page = (ItemTabActivity) TestSupport.top(main);
		assertEquals("poi_bastion", page.getItem().key);

		// Back closes the item page, then the map: Sights shows again
		page.getCurrentActivity().onBackPressed();
		TestSupport.waitFor(() -> true);
		// The second back closes the map itself.
		TestSupport.top(main).onBackPressed();
		TestSupport.waitFor(() -> true);
		assertSame(sights, TestSupport.top(main));
	}

	@Test
	public void theMapTabCentresOnItsOptionsAndTheButtonsMoveAndSwitchTheMap() throws Exception {
		MainActivity main = TestSupport.startApp();
		MapView mapView = mapTab(main);
		// The top screen is the map activity, which owns the location listener and the buttons
		// used below.
		MainMapActivity map = (MainMapActivity) TestSupport.top(main);

		// latitude 39.2238, longitude 9.1217, zoom 12 (+2) of the tab's options
		assertEquals(39223800, mapView.getMapCenter().getLatitudeE6());
		// 9.1217 degrees is 9121700 in microdegrees.
		assertEquals(9121700, mapView.getMapCenter().getLongitudeE6());
		assertEquals(14, mapView.getZoomLevel());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.25);
		here.setLongitude(9.2);
		here.setTime(System.currentTimeMillis());
		// The shadow hands this fix to the listeners registered for GPS.
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		TestSupport.waitFor(() -> true);
		map.findViewById(R.id.button_left).performClick();
		// The left button centres the map on the last fix: 39.25 and 9.2 become 39250000 and
		// 9200000.
		assertEquals(39250000, mapView.getMapCenter().getLatitudeE6());
		assertEquals(9200000, mapView.getMapCenter().getLongitudeE6());

		map.findViewById(R.id.typebtn).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		// Index 1 of the map type choices is Satellite.
		assertEquals("Satellite", types.getListView().getAdapter().getItem(1));
		shadowOf(types).clickOnItem(1);
		assertTrue(mapView.isSatellite());
		// Picking a type also closes the dialog.
		assertFalse(types.isShowing());

		// Leaving the map stops its location updates
		LocationManager locations = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
		// While the map shows, it has one GPS request registered.
		assertEquals(1, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size());
		((TabBar) main.findViewById(R.id.tabbar)).getButtonAt(0).performClick();
		// Switching to tab 0 leaves the map, and its request is removed.
		assertEquals(0, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void thePickedCategoriesReplaceTheMarkersAndCancelKeepsThem() throws Exception {
		MainActivity main = TestSupport.startApp();
		MapView mapView = mapOverSights(main);
		MainMapActivity map = (MainMapActivity) TestSupport.top(main);

		CategoryPickerActivity picker = openPicker(map);
		ListView rows = picker.getListView();
		// The picker lists two categories, Sights and Events, in that order.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("cat_sights", ((BaseItem) rows.getAdapter().getItem(0)).key);
		assertEquals("cat_events", ((BaseItem) rows.getAdapter().getItem(1)).key);
		rows.setItemChecked(0, true);
		rows.setItemChecked(1, true);
		picker.findViewById(R.id.okbtn).performClick();
		// The result reaches the map only through returnTo; a finished picker alone does not
		// deliver it.
		returnTo(main, map, picker);

		// Two event markers join the four Sights markers.
		assertEquals(Arrays.asList("evt_efisio", "evt_jazz", "poi_amphitheatre", "poi_bastion", "poi_cathedral", "poi_tower"), markerKeys(mapView));
		// Six markers plus two overlays besides them.
		assertEquals(6 + 2, mapView.getOverlays().size());

		picker = openPicker(map);
		rows = picker.getListView();
		// One row is checked and then cancelled; the overlay count stays the same, so Cancel
		// applies nothing.
		rows.setItemChecked(1, true);
		picker.findViewById(R.id.cancelbtn).performClick();
		returnTo(main, map, picker);
		assertEquals(6 + 2, mapView.getOverlays().size());
	}

	@Test
	public void anItemsMapButtonAndTheMapTabOverItsImagesShowThatItemAndTheRoutesOfItsList() throws Exception {
		final MainActivity main = TestSupport.startApp();
		main.showList("cat_sights", "Sights", 2);
		TestSupport.waitFor(() -> TestSupport.listShown(main));
		// The first Sights row is the bastion, as the next line checks.
		BaseItem bastion = ((GenericListActivity) TestSupport.top(main)).getList().get(0);
		assertEquals("poi_bastion", bastion.key);
		main.showItem(bastion);
		final ItemTabActivity page = (ItemTabActivity) TestSupport.top(main);
		// The item page builds its inner tab screen later, and the map button lives in that inner
		// screen.
		TestSupport.waitFor(() -> page.getCurrentActivity() != null);
		page.getCurrentActivity().findViewById(R.id.map).performClick();
		TestSupport.waitFor(() -> true);

		MapView mapView = (MapView) TestSupport.top(main).findViewById(R.id.mapview);
		// Only the item is marked, and the route of its list is the overlay at index 1.
		assertEquals(Arrays.asList("poi_bastion"), markerKeys(mapView));
		assertTrue(mapView.getOverlays().get(1) instanceof ItineraryOverlay);
		assertEquals(39215800, mapView.getMapCenter().getLatitudeE6());
		// The map is centred on the item's own point.
		assertEquals(9115500, mapView.getMapCenter().getLongitudeE6());

		// Back to the page, its image grid, then the Map tab over the grid
		TestSupport.top(main).onBackPressed();
		TestSupport.waitFor(() -> true);
		page.getCurrentActivity().findViewById(R.id.slideshow).performClick();
		final ImageGrid grid = (ImageGrid) TestSupport.top(main);
		// The grid loads the itineraries of its list in the background; the Map tab reads them, so
		// the wait comes first.
		TestSupport.waitFor(() -> grid.getItineraries() != null);
		mapView = mapTab(main);
		assertEquals(Arrays.asList("poi_bastion"), markerKeys(mapView));
		assertTrue(mapView.getOverlays().get(1) instanceof ItineraryOverlay);
	}

	/**
	 * Opens Sights, then the Map tab over it once its rows and itineraries are loaded.
	 */
	private static MapView mapOverSights(final MainActivity main) throws Exception {
		main.showList("cat_sights", "Sights", 2);
		final GenericListActivity sights = (GenericListActivity) TestSupport.top(main);
		// The map takes its markers and routes from the list below it, so both must be loaded
		// before the tab is pressed.
		TestSupport.waitFor(() -> TestSupport.listShown(main) && sights.getItineraries() != null);
		return mapTab(main);
	}

	/**
	 * Presses the Map tab and returns the map it shows.
	 */
	private static MapView mapTab(MainActivity main) throws Exception {
		((TabBar) main.findViewById(R.id.tabbar)).getButtonAt(1).performClick();
		// Idles the looper once, so that the tab's screen is created.
		TestSupport.waitFor(() -> true);
		return (MapView) TestSupport.top(main).findViewById(R.id.mapview);
	}

	/**
	 * The picker that the map's right button starts, once its list is loaded.
	 */
	private static CategoryPickerActivity openPicker(MainMapActivity map) throws Exception {
		map.findViewById(R.id.button_right).performClick();
		// Robolectric records the request without launching the picker. peek leaves the request in
		// place, and returnTo later takes it with getNextStartedActivityForResult.
		Intent started = shadowOf(map).peekNextStartedActivityForResult().intent;
		// The picker is built from the recorded intent, with setup running it to resumed.
		final CategoryPickerActivity picker = Robolectric.buildActivity(CategoryPickerActivity.class, started).setup().get();
		// The picker's list loads in the background.
		TestSupport.waitFor(() -> picker.getListAdapter() != null);
		return picker;
	}

	/**
	 * Hands the finished picker's result to the map as Android does: the main screen is paused
	 * while the picker shows, gets the result, and resumes.
	 */
	private static void returnTo(MainActivity main, MainMapActivity map, CategoryPickerActivity picker) throws Exception {
		ShadowActivity pickerShadow = shadowOf(picker);
		// OK and Cancel both finish the picker.
		assertTrue(picker.isFinishing());
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(main);
		// The result goes to the map with the request's intent and with the picker's code and
		// data.
		shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent,
				pickerShadow.getResultCode(), pickerShadow.getResultIntent());
		// Resuming after the result lets the map apply it.
		instrumentation.callActivityOnResume(main);
		TestSupport.waitFor(() -> true);
	}

	/**
	 * Collects the key of the first item of each marker overlay and sorts the keys.
	 */
	private static List<String> markerKeys(MapView mapView) {
		List<String> keys = new ArrayList<String>();
		for (Overlay overlay : mapView.getOverlays())
			if (overlay instanceof MainItemizedOverlay)
				keys.add(((MainItemizedOverlay) overlay).getItem(0).getBaseItem().key);
		java.util.Collections.sort(keys);
		return keys;
	}

	/**
	 * Returns the first marker overlay whose first item has the key; throws an AssertionError if
	 * none has it.
	 */
	private static MainItemizedOverlay marker(MapView mapView, String key) {
		for (Overlay overlay : mapView.getOverlays())
			if (overlay instanceof MainItemizedOverlay && key.equals(((MainItemizedOverlay) overlay).getItem(0).getBaseItem().key))
				return (MainItemizedOverlay) overlay;
		throw new AssertionError("no marker for " + key);
	}

	/**
	 * A finger's tap on the map at the point.
	 */
	private static void tap(MapView mapView, GeoPoint point) {
		// Converts the point to map pixels, then sends a down and an up at that pixel, 50 ms
		// apart.
		Point at = mapView.getProjection().toPixels(point, null);
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
	}
}
