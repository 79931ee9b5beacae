/*
 * Displays items and itineraries on a map inside a parent MainActivity. Content comes from the
 * activity shown just before the map (a list, or one item), otherwise from the intent extras, and
 * later from the category picker result. It is held in baseItemList and itineraries and mirrored
 * into this activity's intent by storeToIntent. Each onResume rebuilds every overlay from those
 * fields: one itemized overlay per POI item, one itinerary overlay, then a fresh location overlay,
 * falling back to default centering when no item overlay was added. The top bar buttons center on
 * the user's position and open the category picker, and the bottom button switches between map and
 * satellite.
 */
package com.fenlara.lib.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.ItemTabActivity;
import com.fenlara.lib.MainActivity;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.data.BaseItemList;
import com.fenlara.lib.data.Item;
import com.fenlara.lib.data.Itinerary;
import com.fenlara.lib.imageutil.ImageCache;
import com.fenlara.lib.imageutil.ImageFetcher;
import com.fenlara.lib.map.GenericItemizedOverlay;
import com.fenlara.lib.map.ItineraryOverlay;
import com.fenlara.lib.map.MainItemizedOverlay;
import com.fenlara.lib.map.MainOverlayItem;
import com.fenlara.lib.util.AssetHelper;
import com.fenlara.lib.util.LocationHelper;
import com.fenlara.lib.util.Log;
import com.fenlara.lib.widget.GenericListActivity;
import com.fenlara.lib.widget.NavBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************************
 * MainMapActivity Class.
 * Extends the android MapActivity. 
 * Shows the built in map and overlays user defined items to it.
 ******************************************************************************************/
public class MainMapActivity extends MapActivity {

	private static final String TAG = "Map";
	private MapView mapView;
	private MyLocationOverlay myLocationOverlay;
	private Drawable drawable;
	/**
	 * Null until content is found; onCreate and onActivityResult replace it, and onResume redraws
	 * from it.
	 */
	private BaseItemList baseItemList = null;
	private ArrayList<Itinerary> itineraries = null;
	private ImageFetcher imageFetcher;
	private AssetHelper assetHelper;
	/**
	 * Bounding box of the drawn POIs in microdegrees (degrees times 1E6), reset and recomputed on
	 * every addOverlayList call. requestCode keeps its default 0 and is passed unchanged to the
	 * picker.
	 */
	private int minLatitude, maxLatitude, minLongitude, maxLongitude, requestCode; 

	// Static Constants
	private static final int STYLE_MAP = 0;
	private static final int STYLE_SATELLITE = 1;

	public static final String EXTRA_MAPCONTENT="com.fenlara.extra.mapcontent";
	public static final String EXTRA_ITINERARY="com.fenlara.extra.itinerary";



	// Called from creation
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.d(TAG, "Map onCreate, savedState: "+savedInstanceState);

		super.onCreate(savedInstanceState); // Create system
		
		setContentView(R.layout.main_map);

		this.assetHelper = AssetHelper.getInstance(this);

		// ImageFetcher for POI balloons
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, null);
		// The memory cache may use 10% of the app's memory.
		cacheParams.setMemCacheSizePercent(0.1f); // small cache
		// Images are fetched at the gallery thumbnail size read from resources.
		imageFetcher = new ImageFetcher(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_gallery));
		imageFetcher.addImageCache(null, cacheParams);


		// Link Top Bar 
		NavBar top = (NavBar)findViewById(R.id.topbar);
		top.setLeftBtnAction(myLocationClickListener);
		top.setRightBtnAction(pickCategoryClickListener);

		// Link Bottom Bar
		Button btn = (Button) findViewById(R.id.typebtn); 
		btn.setOnClickListener(mapTypeClickListener);

		// Get map from layout 
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true); 

		// Check the activity shown before the map in the parent MainActivity
		Activity previous = ((MainActivity) getParent()).getPrevious();

		if (previous!=null){
			Log.d(TAG, "Checking for items in previous: "+previous);

			// isAssignableFrom also accepts subclasses, such as SearchActivity. The branch below
			// matches only these two exact classes.
			if (GenericListActivity.class.isAssignableFrom(previous.getClass())) { // Check if Activity is a descendant of GenericListActivity											
				// Get list from past Activity
				baseItemList = ((GenericListActivity)previous).getList();
				itineraries = ((GenericListActivity)previous).getItineraries();

			} else if (ItemTabActivity.class.equals(previous.getClass()) || ImageGrid.class.equals(previous.getClass())) {															
				
				// New BaseItemList (with just one item)
				Item item; 

				if (ImageGrid.class.equals(previous.getClass())) {
					item = ((ImageGrid)previous).getItem();
					itineraries = ((ImageGrid)previous).getItineraries();
				} else {
					item = ((ItemTabActivity)previous).getItem();
					itineraries = ((ItemTabActivity)previous).getItineraries();
				}

				// A non-POI item leaves baseItemList null, so nothing is stored and the intent
				// fallback below can still run.
				if (item.isPoi()) {
					baseItemList = new BaseItemList();
					baseItemList.add(item);
				}
				// Store info to Intent
				storeToIntent();
			}
		} 
		// The intent is read only when the previous activity supplied no item list, for example
		// when the activity is recreated with the extras written by storeToIntent.
		if (baseItemList==null && getIntent()!=null && getIntent().getExtras()!=null) {			
			Log.d(TAG, "Loading items from Itent");
			// Load info from intent
			baseItemList = (BaseItemList) getIntent().getExtras().getSerializable(EXTRA_MAPCONTENT);
			if (baseItemList!=null){
				addOverlayList(baseItemList);
			}
			// Itineraries from the intent replace any taken from the previous activity only when
			// present.
			ArrayList<Itinerary> itinerary = (ArrayList<Itinerary>) getIntent().getExtras().getSerializable(EXTRA_ITINERARY);
			if (itinerary!=null){
				itineraries=itinerary;
			}
			if (itineraries!=null){
				addItineraryOverlay(itineraries);
			}
		}
	}

	public void onStart() {
		super.onStart();
		// Reports start and stop of this screen to Google Analytics.
		EasyTracker.getInstance().activityStart(this);
	}

	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	protected void onDestroy() {
		Log.d(TAG, "OnDestroy");
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		// Pending image work is cut short while paused and re-enabled in onResume, where a new
		// location overlay listens again.
		imageFetcher.setExitTasksEarly(true);
		myLocationOverlay.disableMyLocation();
	};

	protected void onResume() {
		super.onResume();
		Log.d(TAG, "OnResume");
		imageFetcher.setExitTasksEarly(false);	
		// Clearing first keeps overlays from piling up over repeated resumes.
		clearOverlayList();
		if (baseItemList!=null){
			addOverlayList(baseItemList);
		}
		boolean overlayAdded=false;
		if (itineraries!=null){
			addItineraryOverlay(itineraries);
			overlayAdded=true;
		}
		// My Location
		myLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableMyLocation();

		// Only the location overlay, plus the itinerary overlay if one was added, means no item
		// was drawn. For example, itineraries with no POI items give 2 overlays, which matches, so
		// the map centers on the defaults.
		if (mapView.getOverlays().size()==(overlayAdded?2:1)) {
			// No items on the map: center on the app defaults
			centerOnDefaultLocation();
		}
	};


	/** Click listeners for map controls **/
	// Center on my Location
	private View.OnClickListener myLocationClickListener = new View.OnClickListener() {
		public void onClick(View v)
		{
			Log.d(TAG, "Centering on current location");
			centerOnMyLocation();
		}
	};

	// Pick Category
	private View.OnClickListener pickCategoryClickListener = new View.OnClickListener() {
		public void onClick(View v)
		{
			Log.d(TAG, "Firing up Category Selection");
			Intent intent = new Intent(MainMapActivity.this, CategoryPickerActivity.class);
			startActivityForResult(intent,requestCode);
		}
	};

	// Pick Map Type
	private View.OnClickListener mapTypeClickListener = new View.OnClickListener() { 	
		public void onClick(View v) {
			Resources res = getResources();
			// Preselects the dialog entry for the current mode. Entry 0 of map_types selects the
			// map and entry 1 selects satellite.
			int index=STYLE_MAP;
			if (mapView.isSatellite()) index=STYLE_SATELLITE;
			String items[]=res.getStringArray(R.array.map_types);	
			AlertDialog.Builder builder=new AlertDialog.Builder(MainMapActivity.this);
			builder.setTitle(res.getString(R.string.map_type_select));
			builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if (item==STYLE_MAP){
						mapView.setSatellite(false);
					} else if (item==STYLE_SATELLITE) {
						mapView.setSatellite(true);
					}
					dialog.dismiss();
				}
			});							
			builder.show();											
		}
	};


	// Called from sub activity with list populated
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(TAG, "onActivityResult and resultCode = " + resultCode);

		super.onActivityResult(requestCode, resultCode, data);

		// Check for the sub Activity's result code
		if (resultCode == CategoryPickerActivity.RESULT_OK)	{

			// Only the picker's RESULT_OK (1) is handled. Itineraries are added on top of the existing overlays
			// without clearing them first.
			if (data.getSerializableExtra(EXTRA_MAPCONTENT)!=null){
				// New content to display on the map
				this.baseItemList = (BaseItemList) data.getSerializableExtra(EXTRA_MAPCONTENT);
				Log.d(TAG, "Data is ok, items: "+baseItemList.size());
				// Store to the intent
				storeToIntent();
				// Clear from previous overlays:
				clearOverlayList();
				// Load list into the overlay:
				addOverlayList(baseItemList);
			}
			// Itineraries are read independently of the item list, so a result may carry either or
			// both.
			if ( data.getSerializableExtra(EXTRA_ITINERARY) != null){

				itineraries = (ArrayList<Itinerary>) data.getSerializableExtra(EXTRA_ITINERARY);
				addItineraryOverlay(itineraries);
			}
		}
	}

	/**
	 * hideBalloon is called while the overlays are still in the list. The clear then removes every
	 * overlay, including the location and itinerary overlays.
	 */
	private void clearOverlayList(){
		// Remove all previous GenericItemizedOverlay
		for (Overlay overlay: mapView.getOverlays()) {
			if (overlay instanceof GenericItemizedOverlay<?>) {
				((GenericItemizedOverlay<?>) overlay).hideBalloon();
			}
		}
		List<Overlay> listOfOverlays = mapView.getOverlays();
		listOfOverlays.clear();
	}

	/**
	 * Keeps the intent in step with the current content so the intent-loading path in onCreate can
	 * restore it. Nothing is written while baseItemList is null, and a null itinerary list is
	 * stored as is.
	 */
	private void storeToIntent(){
		// Save to intent
		if (baseItemList!=null && getIntent()!=null){
			Intent intent = getIntent();
			intent.putExtra(EXTRA_MAPCONTENT, baseItemList);
			intent.putExtra(EXTRA_ITINERARY, itineraries);
			setIntent(intent);
		}
	}

	// Load items into overlays
	private void addOverlayList(BaseItemList itemList) {
		BaseItem item;
		// Add overlay items from parameter array list
		minLatitude = Integer.MAX_VALUE;
		maxLatitude = Integer.MIN_VALUE;
		minLongitude= Integer.MAX_VALUE;
		maxLongitude= Integer.MIN_VALUE;
		// Non-POI items are skipped and do not widen the bounds.
		for (int i=0;i<itemList.size();i++){
			item = itemList.get(i);
			if (item.isPoi()){
				Log.d(TAG, "Item: "+item.title+", "+item.latitude+"/"+item.longitude);
				MainOverlayItem newItem = addOverlayItem(item);
				int lat=newItem.getPoint().getLatitudeE6();
				int lon=newItem.getPoint().getLongitudeE6();
				maxLatitude = Math.max( lat, maxLatitude);
				minLatitude = Math.min( lat, minLatitude);
				maxLongitude= Math.max( lon, maxLongitude);
				minLongitude= Math.min( lon, minLongitude);
			}
		}
		MapController mc = mapView.getController();
		// The 10000 microdegree (0.01°) padding keeps the span above zero even for a single item.
		// For example, latitudes 39200000 and 39250000 give a span of 60000 and a center of
		// 39225000.
		mc.zoomToSpan(Math.abs( maxLatitude - minLatitude) + 10000, Math.abs( maxLongitude - minLongitude) + 10000);
		mc.animateTo(new GeoPoint( (maxLatitude + minLatitude)/2, (maxLongitude + minLongitude)/2 ));
	}

	// Add an overlay for one item
	private MainOverlayItem addOverlayItem(BaseItem item){
		// Get item's icon
		drawable = assetHelper.fetchBitmap(this, item.iconMap);
		MainOverlayItem overlayItem = new MainOverlayItem(item);

		// Create overlay with this drawable
		MainItemizedOverlay itemizedOverlay = new MainItemizedOverlay(drawable, mapView, this);
		// Add overlay item
		itemizedOverlay.addOverlay(overlayItem);
		// The balloon is offset by the icon height so it opens above the marker rather than over
		// it.
		itemizedOverlay.setBalloonBottomOffset(drawable.getIntrinsicHeight());
		mapView.getOverlays().add(itemizedOverlay);

		return overlayItem;
	}

	private ItineraryOverlay addItineraryOverlay(ArrayList<Itinerary> itineraries){
		ItineraryOverlay routeOverlay = new ItineraryOverlay(itineraries);
		mapView.getOverlays().add(routeOverlay);
		return routeOverlay;
	}



	public ImageFetcher getImageFetcher() {
		return imageFetcher;
	}

	// centers the map on global defaults
	private void centerOnDefaultLocation()
	{
		// Defaults: latitude 0, longitude 0, zoom 3.
		double latitude = 0.0, longitude = 0.0;
		int zoomLevel = 3;

		Bundle extras = getIntent().getExtras();
		if ((extras!=null) && (extras.containsKey("com.fenlara.extra.options"))) {
			try {	
				JSONObject json = new JSONObject(extras.getString("com.fenlara.extra.options"));
				Log.d(TAG, "Got options: "+json.toString(2));
				latitude = json.getDouble("latitude");
				longitude = json.getDouble("longitude");
				// The configured zoom is shifted up by 2 and clamped to 2..21. For example,
				// "@text" 12 gives 14, and 25 gives 27, which becomes 21.
				zoomLevel = json.getJSONObject("zoom").getInt("@text")+2;
				
				if (zoomLevel<2) zoomLevel=2;
				else if (zoomLevel>21) zoomLevel=21;
				
			} catch (JSONException e) {
				// Values read before the failing key are kept. If latitude parses but longitude is
				// missing, the map centers on that latitude, longitude 0, at zoom 3.
				Log.e(TAG,"Error getting lan,lon properties: "+e.getMessage());
			}
		}
		
		// Degrees become microdegrees, truncated toward zero.
		GeoPoint gp = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));

		MapController mc = mapView.getController();
		mc.setZoom(zoomLevel);
		mc.animateTo(gp); 
	}

	private void centerOnMyLocation(){
		Log.d(TAG, "Centering on current location");

		int latitude, longitude;
		GeoPoint gp;
		MapController mc = mapView.getController();

		// The overlay's live fix is preferred, with LocationHelper used otherwise. When neither
		// gives a location, the map does not move.
		if (myLocationOverlay.getMyLocation() != null) {
			gp = myLocationOverlay.getMyLocation();
			mc.animateTo(gp);
		} else {
			Location loc = LocationHelper.getLocation(this);
			
			if(loc != null){
				latitude = (int) (loc.getLatitude() * 1000000);
				longitude = (int) (loc.getLongitude() * 1000000);
				gp = new GeoPoint(latitude,longitude);
				mc.animateTo(gp);
			}
			
		}
	}
	
	// Utility function to show item detail page
	public void showItem(BaseItem item) {		
		((MainActivity) getParent()).showItem(item);
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity; this screen reports that it shows no route.
		return false;
	}

}
