/*
 * Hosts the app's screens as a tab bar over a content area managed by MainActivityGroup. onCreate
 * reads the tab buttons from a JSON asset and opens the first tab. It then asks once for a
 * location and handles the launching intent; onNewIntent handles later intents the same way. A
 * search intent opens SearchActivity, and a view intent with data opens the item it points to. The
 * show methods each build an intent with its extras and push that screen onto the group's stack
 * through startChild.
 */
package com.fenlara.lib;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.app.HomeActivity;
import com.fenlara.lib.app.ImageGrid;
import com.fenlara.lib.app.MainMapActivity;
import com.fenlara.lib.app.SearchActivity;
import com.fenlara.lib.app.WebActivity;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.data.BaseItemList;
import com.fenlara.lib.data.Item;
import com.fenlara.lib.util.LocationHelper;
import com.fenlara.lib.util.Log;
import com.fenlara.lib.widget.TabBar;
import com.fenlara.lib.widget.TabButton;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;

/**
 * The main screen: the tab bar built from assets/tabs/config.json over the content area, where
 * each tab's screen and the screens opened from it are shown.
 */
public class MainActivity extends MainActivityGroup {
	private static final String TAG = "Main";
	private static final String TABS_CONFIG = "tabs/config.json";

	private TabBar tabBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		// Must come before any startChild or clearStack, since both change the views of this area.
		setContentArea((FrameLayout) findViewById(R.id.tabcontent));
		tabBar = (TabBar) findViewById(R.id.tabbar);
		try {
			InputStream is = getAssets().open(TABS_CONFIG);
			// With the "\\A" delimiter the Scanner returns the whole stream as one token. An empty
			// file makes next() throw, which the catch below logs.
			JSONArray tabs = new JSONArray(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
			is.close();
			for (int i = 0; i < tabs.length(); i++) {
				// A button without "clearStack" clears the stack when pressed.
				tabBar.addButton(tabs.getJSONObject(i), tabs.getJSONObject(i).optBoolean("clearStack", true));
			}
		} catch (Exception e) {
			// Buttons added before the failure stay on the bar.
			Log.e(TAG, "Error reading " + TABS_CONFIG + ": " + e.getMessage());
		}
		tabBar.setOnButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab((TabButton) v);
			}
		});
		showTab(tabBar.getButtonAt(0));

		// The distances shown in the lists need a fix
		LocationHelper.requestLocationOnce(this);

		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return this one.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * A search submitted from the search dialog, or a suggestion chosen in it.
	 */
	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			Intent search = new Intent(this, SearchActivity.class);
			search.putExtra(SearchActivity.EXTRA_SEARCH, intent.getStringExtra(SearchManager.QUERY));
			startChild(search);
		} else if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
			// Only the first row of the result is used; an empty result opens nothing.
			Cursor cursor = getContentResolver().query(intent.getData(), null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					showItem(new BaseItem(cursor));
				cursor.close();
			}
		}
	}

	private void showTab(TabButton button) {
		tabBar.setSelected(button.id);
		Intent intent = button.getIntent();
		// When the extra is true or missing, the tab's screen replaces the whole stack; when
		// false, it is pushed on top of the current screens.
		if (intent.getBooleanExtra(TabButton.EXTRA_CLEARSTACK, true))
			clearStack();
		startChild(intent);
	}

	public void showList(String key, String title, int type) {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra(HomeActivity.EXTRA_KEY, key);
		intent.putExtra(HomeActivity.EXTRA_TITLE, title);
		intent.putExtra(HomeActivity.EXTRA_TYPE, type);
		startChild(intent);
	}

	/**
	 * The BaseItem travels serialized in the intent, and ItemTabActivity reloads the full item by
	 * its key.
	 */
	public void showItem(BaseItem item) {
		Intent intent = new Intent(this, ItemTabActivity.class);
		intent.putExtra(ItemTabActivity.EXTRA_ITEM, item);
		startChild(intent);
	}

	public void showWebView(String title, String url) {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra(WebActivity.EXTRA_TITLE, title);
		intent.putExtra(WebActivity.EXTRA_URL, url);
		startChild(intent);
	}

	public void showImageGrid(Item item) {
		Intent intent = new Intent(this, ImageGrid.class);
		intent.putExtra(ImageGrid.EXTRA_ITEM, item);
		startChild(intent);
	}

	public void showMap(BaseItemList list) {
		Intent intent = new Intent(this, MainMapActivity.class);
		intent.putExtra(MainMapActivity.EXTRA_MAPCONTENT, list);
		startChild(intent);
	}
}
