/*
 * Audio tab of an item screen: lists the item's "audio" media and plays the tapped one in an
 * AudioPlayer view. onCreate takes the Item from the parent ItemTabActivity and starts loading the
 * item's square icon in the background. Playback prefers a readable cached file from AssetHelper
 * and otherwise streams the url, and the player is stopped in onStop.
 */
package com.fenlara.lib.app;

import android.app.ListActivity;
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
import com.fenlara.lib.widget.AudioPlayer;

import java.io.File;
import java.util.List;

/**
 * Item screen, audio tab.
 * 
 */
public class ItemAudioActivity extends ListActivity {

	public static final String EXTRA_ITEM = "com.fenlara.extra.audioitem";

	private static final String TAG = "ItemAudio";

	private List<Media> audioList;
	private AudiolistAdapter adapter;
	private AudioPlayer player;
	private AssetHelper assetHelper;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.item_audio);

		assetHelper = AssetHelper.getInstance(this);
		
		player = ((AudioPlayer) findViewById(R.id.player));

		// The parent activity must be an ItemTabActivity, or this cast throws.
		Item item = ((ItemTabActivity) this.getParent()).getItem();
		assetHelper.fetchBitmapOnThread(this, item.iconSquare, (ImageView) findViewById(R.id.icon));

		DataAdapter db = DataAdapter.getInstance(this);
		audioList = db.getMedia(item.key, "audio");

		Log.d(TAG, "Media: " + audioList.size());

		adapter = new AudiolistAdapter();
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
		// Stops playback whenever the activity stops being visible.
		player.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Media item = audioList.get(position);
		// The cached file is used only when it is non-null, exists and is readable; otherwise the
		// player gets the remote url. Either way the caption goes with it.
		File cache = assetHelper.getAudioFileFromUrl(item.url);
		if (cache != null && cache.exists() && cache.canRead())  player.load(cache.getAbsolutePath(), item.caption);
		else player.load(item.url, item.caption);
	}

	public class AudiolistAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(ItemAudioActivity.this);

		@Override
		public final int getCount() {
			return audioList.size();
		}

		@Override
		public final Object getItem(int position) {
			return audioList.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Media item = (Media) getItem(position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.audio_item, parent, false);
			}

			((TextView) convertView.findViewById(R.id.title)).setText(item.caption);

			return convertView;
		}
	}
}
