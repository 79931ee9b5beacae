package com.fenlara.lib.app;

import android.content.Intent;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.data.BaseItemList;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.util.Log;
import com.fenlara.lib.widget.GenericListActivity;

/**
 * App Activity: A ListView with the search results as items.
 * 
 * @see {@link GenericListActivity}
 */
public class SearchActivity extends GenericListActivity {

	// Constants
	private static final String TAG = "Search";

	// Search mode
	public static final String EXTRA_SEARCH="com.fenlara.extra.search";


	// Called when starting activity
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 	

		// Get Search term
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// This expects the intent to carry extras. Without them, extras is null here.
		String searchTerm = extras.getString(SearchActivity.EXTRA_SEARCH);
		// Set title: 
		topBar.setTitle(getContext().getResources().getString(R.string.search_title_prefix) + searchTerm);
		// Start background task to get data (see DbListTask.doInBackground())

		Log.d(TAG, "Searching: " + searchTerm);
		new SearchTask().execute(searchTerm);
	}

	// Recommended place to bind to Google Analytics remote service
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	// Recommended place to bind to Google Analytics remote service
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	// Background task to DataAdapter: Search Mode
	public class SearchTask extends GenericListActivity.DbListTask {

		DataAdapter dataAdapter= DataAdapter.getInstance(SearchActivity.this.getContext());
		
		@Override
		protected BaseItemList doInBackground(Object... params) {
			// The search term is passed as the first execute() argument.
			String searchTerm = (String) params[ 0 ];
			return dataAdapter.search(searchTerm);
		}
	}
}
