/*
 * Lists the videos of the item shown in the parent ItemTabActivity, and opening a row hands that
 * video's URL to any app that can view it. onCreate loads the video list once into videolist, and
 * both the adapter and the click handler index into that same list. Because of this, a row's
 * position always matches its entry in the list.
 */
package com.fenlara.lib.app;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.ItemTabActivity;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.data.Item;
import com.fenlara.lib.data.Media;
import com.fenlara.lib.util.AssetHelper;
import com.fenlara.lib.util.Log;

import java.util.List;

public class ItemVideoActivity extends ListActivity {
	public static final String EXTRA_ITEM = "com.fenlara.extra.videoitem";
	private static final String TAG = "ItemVideo";
	
	private AssetHelper assetHelper;
	private VideolistAdapter adapter;
	private List<Media> videolist;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.item_video);
		
		assetHelper = AssetHelper.getInstance(this);
		final Item item = ((ItemTabActivity) getParent()).getItem();
		
		DataAdapter db = DataAdapter.getInstance(this);
		// Must be loaded before the adapter is created, because getCount and getItem read
		// videolist directly.
		videolist = db.getMedia(item.key, "video");

		Log.d(TAG, "Media: " + videolist.size());
		
		adapter = new VideolistAdapter();
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(adapter);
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
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Position indexes straight into videolist, the same list the adapter shows.
		Media item = videolist.get(position);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
		startActivity(intent);
	}

	private class VideolistAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Media item = (Media) getItem(position);
			
			// A recycled row is reused as it is; every field is set again below, so no stale text
			// or image is left from an earlier position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.video_item, parent, false);
			}

			TextView txt = (TextView) convertView.findViewById(R.id.title);
			// The caption is shown in upper case, using the device's default locale.
			txt.setText(item.caption.toUpperCase());

			txt = (TextView) convertView.findViewById(R.id.duration);
			txt.setText(item.getReadableDuration());

			ImageView thumb = (ImageView) convertView.findViewById(R.id.thumb);
			// The thumbnail is fetched asynchronously into the row's ImageView.
			assetHelper.fetchBitmapOnThread(ItemVideoActivity.this, item.thumb, thumb);

			return convertView;
		}

		public VideolistAdapter() {
			inflater = LayoutInflater.from(ItemVideoActivity.this);
		}
		
		@Override
		public final int getCount() {
			return videolist.size();
		}

		@Override
		public final Object getItem(int position) {
			return videolist.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// The row id is simply its position, because the media entries carry no separate id
			// here.
			return position;
		}
	}
}
