/*
 * Shows a multiple-choice list of point-of-interest lists, grouped under category divider rows,
 * and returns what the user picks to the calling activity. On create, ListTask walks the category
 * tree from depth 0 on a background thread. Its onPostExecute installs the adapter and stores the
 * same list in the list field, which the OK handler later reads. On OK, the checked rows' keys
 * become two parentkey filters, one for lists and one for itineraries, and both results go back in
 * the result intent. A shared ImageFetcher loads row icons and is paused while the list flings and
 * while the activity is paused.
 */
package com.fenlara.lib.app;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.data.BaseItemList;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.data.Itinerary;
import com.fenlara.lib.imageutil.ImageCache;
import com.fenlara.lib.imageutil.ImageFetcher;
import com.fenlara.lib.util.Log;
import com.fenlara.lib.widget.CategoryPickerDivider;
import com.fenlara.lib.widget.CategoryPickerItem;
import com.fenlara.lib.widget.NavBar;

import java.util.ArrayList;

public class CategoryPickerActivity extends ListActivity {

	/**
	 * These are this class's own result codes and hide Activity.RESULT_OK (-1), so callers must
	 * compare against these values.
	 */
	public static final int RESULT_OK = 1, RESULT_CANCEL = 2;
	private static final String TAG = "CategoryPicker";
	private NavBar topBar;
	protected BaseItemList list = null;
	private BaseAdapter itemListAdapter;
	private ImageFetcher imageFetcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_picker);
		topBar = (NavBar) findViewById(R.id.topbar);

		Log.d(TAG, "Da Picker OnCreate ");
		
		((Button) findViewById(R.id.cancelbtn)).setOnClickListener(cancelClickListener);
		((Button) findViewById(R.id.okbtn)).setOnClickListener(okClickListener);
		// Multiple choice mode is what makes getCheckedItemIds in the OK handler return the rows
		// the user ticked.
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, null);
		// Allows the icon memory cache a tenth of the app's memory.
		cacheParams.setMemCacheSizePercent(0.10f);
		imageFetcher = new ImageFetcher(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_gallery));
		imageFetcher.addImageCache(null, cacheParams);
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image work pauses only during a fling, so loads don't compete with fast
				// scrolling, and resumes on any other scroll state.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					imageFetcher.setPauseWork(true);
				else
					imageFetcher.setPauseWork(false);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// Until this task's onPostExecute runs, the list field is null and the list has no
		// adapter.
		new ListTask().execute();
	}

	private View.OnClickListener okClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent in = new Intent();

			Log.d(TAG, "Ok Clicked");

			// Because the adapter's getItemId returns the position and hasStableIds is true, these
			// ids are row positions and can index list directly.
			long[] viewItems = getListView().getCheckedItemIds();
			
			if (viewItems.length > 0) {
				String baseListQuery = " (";
				
				for (int i = 0; i< viewItems.length; i++) {
					BaseItem item = list.get((int)viewItems[i]);
					baseListQuery += " OR l.parentkey='" + item.key +"' ";
				}
				// With keys A and B the string is " ( OR l.parentkey='A'  OR l.parentkey='B' ".
				// Dropping the first " OR" and closing it gives " ( l.parentkey='A'  OR
				// l.parentkey='B' )".
				baseListQuery = baseListQuery.replaceFirst(" OR", "");
				baseListQuery += ")";
				
				BaseItemList baseList = DataAdapter.getInstance(getContext()).getListByQuery(baseListQuery);
				
				in.putExtra("com.fenlara.extra.mapcontent", baseList);

				String itineraryListQuery = " (";
				
				for (int i = 0; i< viewItems.length; i++) {
					BaseItem item = list.get((int)viewItems[i]);
					itineraryListQuery += " OR i.parentkey='" + item.key +"' ";
				}
				itineraryListQuery = itineraryListQuery.replaceFirst(" OR", "");
				itineraryListQuery += ")";
				
				ArrayList<Itinerary> itineraryList = DataAdapter.getInstance(getContext()).getItinerariesByQuery(itineraryListQuery);
				
				in.putExtra("com.fenlara.extra.itinerary", itineraryList);
			}

			// RESULT_OK is returned even when nothing was checked; then the intent carries no
			// extras.
			setResult(RESULT_OK, in);
			finish();
		}
	};

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent in = new Intent();

			setResult(RESULT_CANCEL, in);
			finish();
		}
	};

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
		// Re-enables work that onPause stopped, and the refresh redraws rows so their icons load
		// again.
		imageFetcher.setExitTasksEarly(false);
		if (itemListAdapter != null)
			itemListAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		imageFetcher.setPauseWork(false);
		// Clearing the pause before setting exit-early keeps workers from waiting on a pause while
		// the activity is in the background.
		imageFetcher.setExitTasksEarly(true);
	}

	protected Context getContext() {
		// When the activity is embedded in a parent activity, the parent serves as the context for
		// data access.
		return getParent() != null ? getParent() : this;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

	}

	public class ListTask extends AsyncTask<Void, Void, BaseItemList> {
		/**
		 * Set when the task object is built, which happens on the UI thread in onCreate.
		 */
		DataAdapter dataAdapter = DataAdapter.getInstance(getContext());

		@Override
		protected void onPreExecute() {
			topBar.showProgress(true);
		}

		@Override
		protected BaseItemList doInBackground(Void... params) {
			BaseItemList result = new BaseItemList();
			Cursor c = dataAdapter.getCatPickerList(" l.depth = 0 ");
			fill(result, c);
			c.close();

			return result;
		}

		/**
		 * Appends rows from the cursor and recurses into each category's children, returning true
		 * only if this level or any level below it added a POI list. For categories A (with lists
		 * P1, P2) and B (none): A is skipped because result is empty, P1 and P2 are added, then B
		 * is added, finds nothing, and is removed, giving [P1, P2].
		 */
		private boolean fill(BaseItemList result, Cursor c) {
			boolean found = false;

			if (c == null)
				return false;

			while (!c.isAfterLast()) {
				BaseItem cat = new BaseItem(c);

				if (cat.type == BaseItem.TYPE_CATEGORY) {

					// A category row goes in before its children so it acts as their divider; the
					// first row of the whole result is never a category.
					if (result.size() > 0)
						result.add(cat);

					Cursor subCursor = dataAdapter.getCatPickerList("l.parentkey='" + cat.key + "'");
					boolean hasPoiLists = fill(result, subCursor);
					if (subCursor != null)
						subCursor.close();
					// A category whose subtree holds no POI list is taken out again, so no empty
					// dividers remain.
					if (hasPoiLists)
						found = true;
					else if (result.contains(cat))
						result.remove(cat);
				}

				if (BaseItem.isPoiList(cat.type)) {
					result.add(cat);
					found = true;
				}
				c.moveToNext();
			}

			return found;

		}

		@Override
		protected void onPostExecute(BaseItemList result) {
			itemListAdapter = new ItemListAdapter(CategoryPickerActivity.this, result);
			
			setListAdapter(itemListAdapter);
			
			topBar.showProgress(false);
			// The field is set last, after the adapter is attached.
			list = result;
		}
	}
	
	private class ItemListAdapter extends BaseAdapter  {
		private LayoutInflater inflater;
		private Context context;
		private BaseItemList list;
		
		public ItemListAdapter(Context context, BaseItemList list) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.list = list;
		}
		
		@Override
		public int getItemViewType(int position) {
			// The row kind comes from the item's own type value.
			return list.get(position).type;			
		}
		
		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			BaseItem item = list.get(position);
			View itemView;
			
			if (type == BaseItem.TYPE_CATEGORY) {
				// A new view is built for every call, so recycled views are not reused.
				itemView = new CategoryPickerDivider(inflater.getContext());
				((CategoryPickerDivider) itemView).setItem(item);
			} else {
				Log.d(TAG, "Drawing");
				itemView = new CategoryPickerItem(inflater.getContext());
				
				((CategoryPickerItem) itemView).setItem(item);
				
				// Only POI rows get an icon, keyed by the item's iconSquare.
				imageFetcher.loadImage(item.iconSquare, (ImageView)itemView.findViewById(R.id.icon));
			}

			return itemView;
		}

		/**
		 * Sorts the adapter's list in place, and the refresh shows the new order.
		 */
		public void sort(int order) {
			list.sort(context, order);
			
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
