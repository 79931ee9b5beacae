/*
 * Abstract list screen meant to run inside a parent activity. DbListTask loads and sorts a
 * BaseItemList off the UI thread, then installs it both as the list and inside a new
 * ItemListAdapter that draws category or item rows with thumbnails from a shared ImageFetcher. The
 * sort button offers the styles for listType, re-sorts that same list in place and stores the
 * choice under key. Row clicks, back presses and search requests are forwarded to the parent
 * activity. DbItineraryTask separately loads a category's itineraries into itineraries.
 */
package com.fenlara.lib.widget;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.MainActivity;
import com.fenlara.lib.MainActivityGroup;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.data.BaseItemList;
import com.fenlara.lib.data.ConfigManager;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.data.Itinerary;
import com.fenlara.lib.imageutil.ImageCache;
import com.fenlara.lib.imageutil.ImageFetcher;

import java.util.ArrayList;
import java.util.Map;

/****************************************************************
 * Generic list activity that can optionally hold a list
 * of itineraries.
 ****************************************************************/
public abstract class GenericListActivity extends ListActivity {
	protected NavBar topBar;
	/**
	 * Null until DbListTask succeeds; it is the same object the adapter holds, so onListItemClick
	 * positions match what is drawn.
	 */
	protected BaseItemList list = null;
	protected ArrayList<Itinerary> itineraries = null;
	private LinearLayout errorView;
	public ItemListAdapter itemListAdapter;
	
	/**
	 * listType chooses which sort styles the dialog offers; a non-null key makes a chosen sort
	 * persist through ConfigManager.
	 */
	protected int listType;
	protected String key = null;
	protected int sort;
	private ImageFetcher mImageFetcher;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_list);		
		
		topBar = (NavBar) findViewById(R.id.topbar);
		topBar.setLeftBtnAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearchRequested();				
			}
		});
		topBar.setRightBtnAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSortBtnClick();				
			}
		});
		
		errorView = (LinearLayout) findViewById(R.id.rss_service_unavailable);
		errorView.setVisibility(View.GONE);
		
	    ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, null);		
	    cacheParams.setMemCacheSizePercent(0.1f); // Set memory cache to 10% of app memory	    
	    // Thumbnails are fetched at the image_thumbnail_gallery dimension.
	    mImageFetcher = new ImageFetcher(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_gallery));		    
	    mImageFetcher.addImageCache(null, cacheParams);

		ListView list = (ListView) findViewById(android.R.id.list);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {			
	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	            // Pause fetcher to ensure smoother scrolling when flinging
	            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
	                mImageFetcher.setPauseWork(true);
	            } else {
	                mImageFetcher.setPauseWork(false);
	            }
	        }			
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
	                int totalItemCount) {
	        }
	    });

	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Lets the fetcher work again after onPause asked it to exit early, and redraws rows with
		// the current data.
		mImageFetcher.setExitTasksEarly(false);
		if (itemListAdapter != null) {
			itemListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    
	 // Unpausing first keeps queued work from staying blocked while the fetcher is told to wind
	 // down its tasks.
	 mImageFetcher.setPauseWork(false);
	 mImageFetcher.setExitTasksEarly(true);
	}
	
	
	// Custom back button handling
	@Override
	public void onBackPressed() {		
		// Handled here first, then also forwarded; getParent must be a MainActivityGroup, or the
		// cast throws ClassCastException.
		super.onBackPressed();		
		((MainActivityGroup) getParent()).onBackPressed();
	}
	
	@Override
	public boolean onSearchRequested() {	
		super.onSearchRequested();
		// The parent's result is returned, and the result of this activity's own call is
		// discarded.
		return getParent().onSearchRequested();
	}

	/**
	 * @return the list
	 */
	public BaseItemList getList() {
		return list;
	}

	public void setItineraries(ArrayList<Itinerary> itineraries) {
		this.itineraries = itineraries;
	}

	public ArrayList<Itinerary> getItineraries() {
		return itineraries;
	}

	protected void setTitle(String title) {	
	    ((NavBar)findViewById(R.id.topbar)).setTitle(title);
	}
	
	protected void setSort(int sortOrder){
		
		// Before an adapter exists, a sort request does nothing and is not persisted.
		if (itemListAdapter != null) {
			itemListAdapter.sort(sortOrder);
			if (key != null) {				
				ConfigManager.getInstance().setSort(key, sortOrder);
			}
		}
		
	}


	protected void onSortBtnClick(){
			
	    // Maps each displayed label to its sort code; the dialog lists the labels in the map's
	    // iteration order.
	    final  Map<String, Integer> sortTypes = BaseItemList.getAvailableSortStyles(getContext(), listType); 
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
	    builder.setTitle(getContext().getResources().getString(R.string.sort_popup));
	    final String[] items = sortTypes.keySet().toArray(new String[sortTypes.size()]);
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	        	Toast.makeText(getApplicationContext(), getContext().getResources().getString(R.string.sort_label) + " " + items[item].toLowerCase(), Toast.LENGTH_SHORT).show();
	        	// The tapped index goes back to its label and then to its code; for example,
	        	// tapping the second entry passes sortTypes.get(items[1]) to setSort.
	        	int sortOrder = sortTypes.get(items[item]);
	        	
	        	setSort(sortOrder);
	        	dialog.dismiss();
	        }
	    });
	    
	    builder.show();
	    
		
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Skip header rows:
		int headers = l.getHeaderViewsCount();
		// Positions include header rows; with one header, position 0 is ignored and position 3
		// reads list index 2.
		if (position - headers < 0) return;
		
		// get selected item
		BaseItem item = list.get(position - headers);
		
		// List-type items open a nested list, RSS items open a web view with the item key, and all
		// other items open a detail view; each path requires the parent to be a MainActivity.
		if (BaseItem.isList(item.type) ) {
			((MainActivity)getParent()).showList(item.key, item.title,item.type);			
		}
		else {
			if (item.type == BaseItem.TYPE_RSS) {
				((MainActivity)getParent()).showWebView(item.title, item.key);
			} 
			else {
				((MainActivity)getParent()).showItem(item);
			}
		}
	}
	
	protected void setList(BaseItemList list){
		this.list = list;
		
	}
	

	protected Context getContext(){
		Context localContext;
		
		// Dialogs and data access get the hosting activity when there is one, or this activity
		// when it runs on its own.
		if (getParent() != null) {
			localContext = getParent();
		} else {
			localContext = this;
		}
		
		return localContext;
	}
	
	/************************************************************************
	 * Simple asynchronous task that loads the itineraries of a category.
	 ************************************************************************/
	public class DbItineraryTask extends
			AsyncTask<Object, Void, ArrayList<Itinerary>> {

		DataAdapter dataAdapter;

		public DbItineraryTask() {
			dataAdapter = DataAdapter.getInstance(GenericListActivity.this.getContext());
		}

		protected void onPreExecute() {
			topBar.showProgress(true);
		}

		@Override
		protected ArrayList<Itinerary> doInBackground(Object... params) {
			// params[0] must be the category key as a String; onPostExecute receives the result on
			// the UI thread.
			String catKey = (String) params[0];
			return dataAdapter.getItinerariesOfCategory(catKey);
		}

		protected void onPostExecute(ArrayList<Itinerary> result) {
			// Only the itineraries are stored; the list and adapter stay as they were.
			setItineraries(result);
			topBar.showProgress(false);
		}
	}
	
	/************************************************************************
	 * Simple asynchronous task that loads a list of items from database.
	 ************************************************************************/
	public class DbListTask extends AsyncTask<Object, Void, BaseItemList>
	{			
		DataAdapter dataAdapter;		
		
	
		public DbListTask()
		{
			dataAdapter = DataAdapter.getInstance(getContext());
		}
		
		protected void onPreExecute()
		{
			topBar.showProgress(true);
		}

		@Override
		protected BaseItemList doInBackground(Object... params)
		{
			// Expects params[0] as the search String and params[1] as the sort Integer; sorting
			// here hands the UI thread an already ordered list.
			String searchArg = (String) params[0];
			Integer sortOrder = (Integer) params[1];			
			BaseItemList result = dataAdapter.getList(searchArg);
			result.sort(getContext(),sortOrder);
			return result;
		}

		protected void onPostExecute(BaseItemList result)
		{
			topBar.showProgress(false);
			// On error the error view is shown and the earlier list and adapter stay in place.
			if (result.error) {
				errorView.setVisibility(View.VISIBLE);
				return;
			}		
			errorView.setVisibility(View.GONE);
			
			setList(result);
			
			// Each successful load builds a new adapter around the shared fetcher, replacing the
			// previous one.
			itemListAdapter = new ItemListAdapter(GenericListActivity.this, result, mImageFetcher);
			setListAdapter(itemListAdapter);	
		}

	}	

	/************************************************************************
	 * Simple list adapter for the list.
	 ************************************************************************/
	private static class ItemListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;	
		private BaseItemList list;
		private ImageFetcher imageFetcher;

		public ItemListAdapter(Context context,
				                BaseItemList list,	
				                ImageFetcher imageFetcher)
		{
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			this.imageFetcher = imageFetcher;
		}
				
		@Override
		public int getItemViewType (int position){
			// The item type is used directly as the view type, so every type must lie between 0
			// and TYPE_STORY for getViewTypeCount to cover it.
			return list.get(position).type;
		}

		// One view type for each item type, so a recycled row is always of this type's class
		@Override
		public int getViewTypeCount() {
			return BaseItem.TYPE_STORY + 1;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
					
			View view = convertView;
						
			// The item type decides between category and item rows. A recycled convertView comes
			// from a row of the same type.
			int type = getItemViewType(position);
					
			// A recycled view is reused as is; only its content is rebound below.
			if (convertView == null) { // No view available, we create a new one:
				if (BaseItem.isList(type)) {
					view = new MainListCategory(inflater.getContext());
				} else {
					view = new MainListItem(inflater.getContext());
				}
			}
			
			if (BaseItem.isList(type)) {
				((MainListCategory) view).setItem(list.get(position));
			} else {
				((MainListItem) view).setItem(list.get(position));
			}		
			
			// Both row classes must contain an ImageView with id icon, which receives the item's
			// iconSquare image.
			imageFetcher.loadImage(list.get(position).iconSquare,  (ImageView) view.findViewById(R.id.icon));
			
			return view;
		}
		
		public void sort(int order){
			// Sorts the list object shared with the activity in place, so the activity's list and
			// onListItemClick see the new order too.
			list.sort(context,order);
			this.notifyDataSetChanged();
		}		
		public int getCount() { return list.size(); }		
		public Object getItem(int arg0) { 	return list.get(arg0); }		
		/**
		 * Every row reports id 0, so callers cannot tell rows apart by id.
		 */
		public long getItemId(int arg0) { return 0; }
	}	
}
