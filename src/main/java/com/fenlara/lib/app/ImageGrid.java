/*
 * Shows thumbnails of an item's "image" media in a GridView, and a tap opens ImageGallery at that
 * position. onCreate reads the Item from the intent, titles the NavBar, starts DbItineraryTask to
 * load the itineraries of the item's parent category in the background, and binds GalleryAdapter
 * to the media list. Thumbnails load through an ImageFetcher with a memory cache; the lifecycle
 * and scroll callbacks pause its work, resume it or tell it to exit early.
 */
package com.fenlara.lib.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.data.Item;
import com.fenlara.lib.data.Itinerary;
import com.fenlara.lib.data.Media;
import com.fenlara.lib.imageutil.ImageCache;
import com.fenlara.lib.imageutil.ImageFetcher;
import com.fenlara.lib.util.Log;
import com.fenlara.lib.widget.NavBar;

import java.util.ArrayList;
import java.util.List;

public class ImageGrid extends Activity implements AbsListView.OnScrollListener {
	/**
	 * Same key string as ImageGallery.EXTRA_ITEM, so the Item put here is the one the gallery
	 * reads.
	 */
	public static final String EXTRA_ITEM = "com.fenlara.extra.galleryitem";
	/**
	 * Serves both as the SharedPreferences file name and as the key inside it, and holds the last
	 * tapped grid position.
	 */
	private static final String PREF_GRIDINDEX = "com.fenlara.lib.ImageGrid.index";
	private static final String TAG = "ImageGrid";

	private List<Media> imageList;
	private ImageFetcher imageFetcher;
	private GalleryAdapter adapter;
	private int imageThumbSize;
	private Item item = null;
	private NavBar topBar;
	/**
	 * Stays null until DbItineraryTask finishes.
	 */
	private ArrayList<Itinerary> itineraries = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_gallery);

		if (getIntent() != null && getIntent().getExtras() != null) {
			item = (Item) getIntent().getExtras().getSerializable(EXTRA_ITEM);
		}

		setContentView(R.layout.image_grid);
		
		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setOnScrollListener(this);
		topBar = (NavBar) findViewById(R.id.topbar);
		topBar.setTitle(item.title);
		// item.parent is passed as the category key and read in doInBackground off the main
		// thread.
		new DbItineraryTask().execute(item.parent);

		DataAdapter db = DataAdapter.getInstance(this);
		imageList = db.getMedia(item.key, "image");

		Log.d(TAG, "Media: " + imageList.size());

		adapter = new GalleryAdapter();
		grid.setAdapter(adapter);
		// Requests a memory cache of 10 percent.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, null);
		cacheParams.setMemCacheSizePercent(.10f);
		imageFetcher = new ImageFetcher(this, imageThumbSize);
		imageFetcher.addImageCache(null, cacheParams);
	}
	
	public ArrayList<Itinerary> getItineraries() {
		return itineraries;
	}

	public void setItineraries(ArrayList<Itinerary> itineraries) {
		this.itineraries = itineraries;
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets fetch tasks run again after onPause set exit-early, and rebinds visible cells so
		// they request their thumbnails again.
		imageFetcher.setExitTasksEarly(false);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears any fling pause and tells pending fetches to stop early while the activity is not
		// in front.
		imageFetcher.setPauseWork(false);
		imageFetcher.setExitTasksEarly(true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Thumbnail fetching pauses only during a fling and resumes on idle or touch scrolling.
		if (scrollState == SCROLL_STATE_FLING) {
			imageFetcher.setPauseWork(true);
		}
		else {
			imageFetcher.setPauseWork(false);
		}
	}

	private class GalleryAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			return imageList.size();
		}

		@Override
		public final Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given; new cells are FIT_CENTER wrap-content ImageViews. The
		 * click listener is replaced on every bind, so it always captures the cell's current
		 * position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ImageView i;

			if (convertView == null) {
				i = new ImageView(ImageGrid.this);
				i.setScaleType(ImageView.ScaleType.FIT_CENTER);
				i.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				i = (ImageView) convertView;
			}

			imageFetcher.loadImage(imageList.get(position).thumb, i);
			i.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped position is saved with a synchronous commit before the gallery
					// starts.
					SharedPreferences indexPrefs = getSharedPreferences(PREF_GRIDINDEX, MODE_PRIVATE);
					SharedPreferences.Editor indexEditor = indexPrefs.edit();
					indexEditor.putInt(PREF_GRIDINDEX, position);
					indexEditor.commit();
					Intent intent = new Intent(ImageGrid.this, ImageGallery.class);
					intent.putExtra(EXTRA_ITEM, item);
					// This literal equals ImageGallery.EXTRA_POSITION and sets the gallery's
					// starting index.
					intent.putExtra("com.fenlara.extra.galleryposition", position);
					startActivity(intent);
				}
			});
			return i;
		}
	}
	
	public Item getItem() {
		return item;
	}

	/**
	 * Reads a String category key from params[0] and loads its itineraries in doInBackground.
	 * onPostExecute then stores them on the main thread through setItineraries, and the NavBar
	 * progress stays shown from onPreExecute until then.
	 */
	public class DbItineraryTask extends AsyncTask<Object, Void, ArrayList<Itinerary>> {
		DataAdapter dataAdapter = DataAdapter.getInstance(ImageGrid.this);

		@Override
		protected void onPreExecute() {
			topBar.showProgress(true);
		}

		@Override
		protected ArrayList<Itinerary> doInBackground(Object... params) {
			String catKey = (String) params[0];
			return dataAdapter.getItinerariesOfCategory(catKey);
		}

		@Override
		protected void onPostExecute(ArrayList<Itinerary> result) {
			setItineraries(result);
			topBar.showProgress(false);
		}
	}
}
