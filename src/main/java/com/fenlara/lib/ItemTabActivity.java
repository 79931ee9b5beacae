/*
 * Builds an item's page from the BaseItem handed over in the intent. It reloads the full Item by
 * its key from DataAdapter and loads the itineraries of the item's parent category. It then fills
 * the NavBar title and favourite button and adds one tab per kind of content. The favourite button
 * keeps three things in step: the Item, the BaseItem it came from, and the stored mark.
 */
package com.fenlara.lib;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.app.ItemAudioActivity;
import com.fenlara.lib.app.ItemInfoActivity;
import com.fenlara.lib.app.ItemVideoActivity;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.data.Item;
import com.fenlara.lib.data.Itinerary;
import com.fenlara.lib.widget.NavBar;

import java.util.ArrayList;

/**
 * An item's page: the NavBar with its title and favourite button over the info, audio and video
 * tabs (audio and video only when the item has them).
 */
public class ItemTabActivity extends TabActivity {
	public static final String EXTRA_ITEM = "com.fenlara.extra.baseitem";

	private Item item;
	private ArrayList<Itinerary> itineraries;
	private NavBar topBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item);

		DataAdapter dataAdapter = DataAdapter.getInstance(this);
		// The intent must carry EXTRA_ITEM, or base.key fails. base is final so the click listener
		// below can write the new favourite mark back onto it.
		final BaseItem base = (BaseItem) getIntent().getSerializableExtra(EXTRA_ITEM);
		item = dataAdapter.getItem(base.key);
		// Loaded once here, for the item's parent category, and kept for getItineraries.
		itineraries = dataAdapter.getItinerariesOfCategory(item.parent);

		topBar = (NavBar) findViewById(R.id.topbar);
		topBar.setTitle(item.title);
		showFave();
		topBar.setRightBtnAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mark is flipped before setFave and showFave, so both the stored value and
				// the icon see the new state.
				item.isfave = !item.isfave;
				// The list below shows the mark from the item it handed over
				base.isfave = item.isfave;
				DataAdapter.getInstance(ItemTabActivity.this).setFave(item.key, item.isfave);
				showFave();
				Toast.makeText(ItemTabActivity.this, item.isfave ? R.string.poi_favOkMessage : R.string.poi_favNoMessage, Toast.LENGTH_SHORT).show();
			}
		});

		// The info tab is always added first, so it is the tab shown when the page opens.
		addTab("info", R.string.poi_info, R.drawable.bar_info, ItemInfoActivity.class);
		// Only content the item has gets a tab. For example naudios 0 and nvideos 2 gives the info
		// and video tabs.
		if (item.naudios > 0)
			addTab("audio", R.string.poi_audio, R.drawable.bar_audio, ItemAudioActivity.class);
		if (item.nvideos > 0)
			addTab("video", R.string.poi_video, R.drawable.bar_video, ItemVideoActivity.class);
	}

	private void showFave() {
		topBar.setRightDrawableResource(item.isfave ? R.drawable.btn_favourited : R.drawable.btn_favourite);
	}

	private void addTab(String tag, int title, int icon, Class<?> activity) {
		TabHost tabHost = getTabHost();
		// The tab widget is passed as parent for the layout params, but the view is not attached,
		// because the TabHost attaches it through setIndicator.
		View indicator = getLayoutInflater().inflate(R.layout.tab_item_indicator, tabHost.getTabWidget(), false);
		((ImageView) indicator.findViewById(R.id.tab_item_icon)).setImageResource(icon);
		((TextView) indicator.findViewById(R.id.tab_item_title)).setText(title);
		// Each tab's content is its own activity, started from an intent with no extras.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, activity)));
	}

	public Item getItem() {
		return item;
	}

	/**
	 * The itineraries of the item's category, for the map opened from this page.
	 */
	public ArrayList<Itinerary> getItineraries() {
		return itineraries;
	}
}
