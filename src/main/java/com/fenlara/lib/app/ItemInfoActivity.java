/*
 * Shows the details of one item inside a tab, taking the Item from the parent ItemTabActivity and
 * assuming that activity is itself hosted by MainActivity. onCreate builds the header, which is a
 * cropped wide image, a square icon or nothing, then fills in or hides each detail row and wires
 * the buttons to intents or to MainActivity screens. Audio is looked up off the UI thread by
 * AudioLoader, which reads itemKey and then loads the shared AudioPlayer. Playback is stopped in
 * onPause and reloaded in onResume when hasAudio is set.
 */
package com.fenlara.lib.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.ItemTabActivity;
import com.fenlara.lib.MainActivity;
import com.fenlara.lib.data.BaseItemList;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.data.Item;
import com.fenlara.lib.data.Media;
import com.fenlara.lib.util.AssetHelper;
import com.fenlara.lib.util.StringHelper;
import com.fenlara.lib.widget.AudioPlayer;
import com.fenlara.lib.widget.ItemDistance;

import java.io.File;
import java.util.List;

public class ItemInfoActivity extends Activity {
	private AssetHelper assetHelper;
	private AudioPlayer	player;
	/**
	 * itemKey and hasAudio are set in onCreate and read later by AudioLoader, startVideo and
	 * onResume, so onCreate must run before any of them.
	 */
	private String itemKey;
	private boolean hasAudio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView (R.layout.item_info);

		assetHelper = AssetHelper.getInstance(this);

		final Item item = ((ItemTabActivity) getParent()).getItem();
		itemKey = item.key;

		// Items with images get a full-width header image, items without images may get a square
		// icon instead, and otherwise the header is hidden.
		if (item.nimages > 0) {
			if (item.iconFull != null) {
				
				RelativeLayout topContainer = (RelativeLayout) findViewById(R.id.top_container);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topContainer.getLayoutParams();
				final int viewW = getWindowManager().getDefaultDisplay().getWidth();
				// The header is half as tall as the screen is wide, so a 720 px wide display gives
				// a 360 px header.
				final int viewH = viewW / 2;
				params.height = viewH;
				topContainer.setLayoutParams(params);
				
				final int displayWidth = viewW;
				
				// The small square icon is not used when a full image fills the header.
				findViewById(R.id.icon_thumb).setVisibility(View.INVISIBLE);
				
				// Takes the first image for the header, so this relies on the image list being
				// non-empty whenever nimages > 0.
				List<Media> mediaList = DataAdapter.getInstance(this).getMedia(item.key, "image");
				
				final ImageView thumb = (ImageView) findViewById(R.id.thumb);
				// The bitmap is fetched on another thread, and the callback below sets it and
				// builds the crop matrix once it arrives.
				assetHelper.fetchBitmapOnThread(this,
						mediaList.get(0).url,
						thumb,
						new AssetHelper.ImageSetter() {
							@Override
							public void setImage(ImageView thumb, Drawable img) {
								thumb.setImageDrawable(img);
	
								// Scale the image to fill the header, cropping the overflow;
								// portrait images keep more of their upper part.
								Matrix mDrawMatrix = new Matrix();
								mDrawMatrix.reset();
								final int dwidth = img.getIntrinsicWidth();
								final int dheight = img.getIntrinsicHeight();
								img.setBounds(0, 0, dwidth, dheight);
								final int vwidth = displayWidth;
								final int vheight = displayWidth / 2;
	
								float scale;
								float dx = 0, dy = 0;

								// An image wider than the header's 2:1 ratio is scaled to the
								// header height and centred horizontally; for example, 1000x300 in
								// a 720x360 header gives scale 1.2, scaled width 1200 and dx =
								// (720 - 1200) * 0.5 = -240.
								if (dwidth * vheight > vwidth * dheight) {
									scale = (float) vheight / (float) dheight;
									dx = (vwidth - dwidth * scale) * 0.5f;
								} else {
									scale = (float) vwidth / (float) dwidth;

									// Otherwise the image is scaled to the header width. A
									// landscape 800x600 gets scale 0.9, height 540, dy = (360 -
									// 540) * 0.5 = -90, while a portrait 600x900 gets scale 1.2,
									// height 1080, dy = (360 - 1080) * 0.2 = -144.
									dy = (vheight - dheight * scale) * 
											(dwidth <= dheight ? 0.2f : 0.5f);
								}

								mDrawMatrix.setScale(scale, scale);
								mDrawMatrix.postTranslate(dx, dy);
								thumb.setImageMatrix(mDrawMatrix);
							}
						});
				
				// The overlay is hidden for a story that has neither an email address nor a phone
				// number.
				if (item.isStory() && !item.hasEmail() && !item.hasTelephone()) {
					ImageView callout = (ImageView) findViewById(R.id.thumb_overlay);
					callout.setVisibility(View.INVISIBLE);
				}
				
				thumb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A single image opens directly in ImageGallery; several images open the
						// grid in the grandparent MainActivity.
						if (item.nimages == 1) {
							Intent intent = new Intent(ItemInfoActivity.this, ImageGallery.class);
							intent.putExtra("com.fenlara.extra.galleryitem", item);
							startActivity(intent);
						} else if (item.nimages > 1) {
							MainActivity main = (MainActivity) getParent().getParent();
							main.showImageGrid(item);
						}
					}
				});
				
				
			}
		} else  {
			// With no images, the square icon is shown only for a POI, an event, or an item with
			// contact details.
			if (item.iconSquare != null  &&
    				(item.isPoi() || item.isEvent() || item.hasEmail() || item.hasTelephone())) {				
				RelativeLayout topContainer = (RelativeLayout) findViewById(R.id.top_container);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topContainer.getLayoutParams();
				params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				topContainer.setLayoutParams(params);
				
				ImageView callout = (ImageView) findViewById(R.id.thumb_overlay);
				callout.setVisibility(View.INVISIBLE);
				final ImageView thumbIcon = (ImageView) findViewById(R.id.icon_thumb);
				assetHelper.fetchBitmapOnThread(this,
						item.iconSquare,
						thumbIcon);
				
				int txtColor = getResources().getColor(R.drawable.config_color_iteminfo_font);
				// The text turns white when the item has videos, because the video block further
				// down gives this container a black background; in this branch nimages is already
				// 0.
				if (item.nvideos>0 && item.nimages==0){
					txtColor = getResources().getColor(android.R.color.white);
				}
				
				ItemDistance dist = (ItemDistance) findViewById(R.id.distance);
				dist.setTextColor(txtColor);
				
				TextView address = (TextView) findViewById(R.id.address);
				address.setTextColor(txtColor);
				
				TextView event = (TextView) findViewById(R.id.event);
				event.setTextColor(txtColor);
			} else {
				// The video block below can make this container visible again.
				findViewById(R.id.top_container).setVisibility(View.GONE);
			}
		}
		
		player = (AudioPlayer) findViewById (R.id.player);
		// The player row is shown at once, while the track itself is attached later by
		// AudioLoader.
		if (item.naudios > 0) {
			hasAudio = true;
			new AudioLoader().execute();
			findViewById(R.id.player_container).setVisibility(View.VISIBLE);
		} else {
			hasAudio = false;
			findViewById(R.id.player_container).setVisibility(View.GONE);
		}
		
		ImageView videoview = (ImageView) findViewById(R.id.video_icon);
		RelativeLayout top_container = (RelativeLayout) findViewById(R.id.top_container);
		// This runs after the header logic, so an item with videos always gets a visible header
		// with a black background, even if it was hidden above.
		if (item.nvideos > 0) {
			top_container.setVisibility(View.VISIBLE);
			top_container.setBackgroundColor(Color.BLACK);
			videoview.setVisibility(View.VISIBLE);
			videoview.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					startVideo();
				}
			});
		} else {
			videoview.setVisibility(View.GONE);
			top_container.setBackgroundColor(Color.TRANSPARENT);
		}

		TextView eventTxt = (TextView) findViewById(R.id.event);
		// endDate is passed along as it is; only startDate decides whether the event row is shown.
		if (item.startDate != null) {
			eventTxt.setText(StringHelper.eventToString (item.startDate, item.endDate));
		} else {
			eventTxt.setVisibility(View.GONE);
		}

		TextView addressTxt = (TextView) findViewById(R.id.address);
		ItemDistance distanceTxt = (ItemDistance) findViewById(R.id.distance);
		
		ImageView mapButton = (ImageView) findViewById(R.id.map);
		ImageView driveButton = (ImageView) findViewById(R.id.drive);

		// Address, distance, map and drive controls only make sense for a POI; every other item
		// type hides all four.
		if (item.isPoi()) {
			addressTxt.setText(item.getAddress());
			distanceTxt.setItem(item);
			
			mapButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					MainActivity main = (MainActivity) getParent().getParent();
					// The map is given a one-element list holding only this item.
					BaseItemList itemList = new BaseItemList();
					itemList.add(item);
					main.showMap(itemList);
				}
			});
			
			driveButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Builds a navigation URI from the item's coordinates; if no app handles it, a
					// toast is shown instead of crashing.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + item.latitude + "," + item.longitude));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(ItemInfoActivity.this, R.string.service_unavailable, Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			addressTxt.setVisibility(View.GONE);
			distanceTxt.setVisibility(View.GONE);
			mapButton.setVisibility(View.GONE);
			driveButton.setVisibility(View.GONE);
		}

		
		ImageView mailButton = (ImageView) findViewById(R.id.email);
		// A null or empty email hides the button, and the same rule applies to phone, hours,
		// price, more, description and website below.
		if (item.email != null && item.email.length() > 0) {
			mailButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_SEND);
					// EXTRA_EMAIL expects an array of recipients, so the single address is wrapped
					// in one.
					i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { item.email });
					i.setType("plain/text");
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(ItemInfoActivity.this, R.string.service_unavailable, Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			mailButton.setVisibility(View.GONE);
		}

		ImageView phoneButton = (ImageView) findViewById(R.id.tel);
		if (item.telephone != null && item.telephone.length() > 0) {
			phoneButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in and does not
					// place the call.
					Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.telephone));
					try {
						startActivity(callIntent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(ItemInfoActivity.this, R.string.service_unavailable, Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			phoneButton.setVisibility(View.GONE);
		}

		ImageView slideshowButton = (ImageView) findViewById(R.id.slideshow);
		// The slideshow button leads to the same image grid as tapping a multi-image header.
		if (item.nimages > 1) {
			slideshowButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					MainActivity main = (MainActivity) getParent().getParent();
					main.showImageGrid(item);
				}
			});
		} else {
			slideshowButton.setVisibility(View.GONE);
		}

		
		LinearLayout timeContainer = (LinearLayout) findViewById(R.id.timeContainer);
		if (item.hours != null && item.hours.length() > 0) {
			TextView txt = (TextView) findViewById(R.id.time_txt);
			txt.setText(item.hours);
		} else {
			timeContainer.setVisibility(View.GONE);
		}

		LinearLayout priceContainer = (LinearLayout) findViewById(R.id.price_container);
		if (item.price != null && item.price.length() > 0) {
			TextView txt = (TextView) findViewById(R.id.price_txt);
			txt.setText(item.price);
		} else {
			priceContainer.setVisibility(View.GONE);
		}

		LinearLayout moreContainer = (LinearLayout) findViewById(R.id.more_container);
		if (item.more != null && item.more.length() > 0) {
			TextView txt = (TextView) findViewById(R.id.more_txt);
			txt.setText(item.more);
		} else {
			moreContainer.setVisibility(View.GONE);
		}

		WebView content = (WebView) findViewById(R.id.content);
		if (item.description != null && item.description.length() > 0) {
			content.getSettings().setJavaScriptEnabled(true);
			content.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

			// The description is treated as an HTML fragment and wrapped between the configured
			// header and footer strings to make a full page.
			String htmldata =
					getResources().getString(R.string.config_content_html_header)
					+ item.description +
					getResources().getString(R.string.config_content_html_footer);

			// The empty base URL and history URL mean no real page origin is associated with the
			// content.
			content.loadDataWithBaseURL("", htmldata, "text/html", "utf-8", "");
		} else {
			content.setVisibility(View.GONE);
		}

		LinearLayout websiteContainer = (LinearLayout) findViewById(R.id.website_container);
		if (item.url != null && item.url.length() > 0) {
			// Only the first of several ';'-separated addresses is opened
			String url = item.url.replaceFirst(";.*", "");
			String name = item.url.replaceFirst(".*://", "").replaceFirst("www.", "");
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			final String finalUrl = url;

			TextView txt = (TextView) findViewById(R.id.website_txt);
			txt.setText(name);
			websiteContainer.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
					startActivity(browserIntent);
				}
			});
		} else {
			websiteContainer.setVisibility(View.GONE);
		}

		LinearLayout facebookContainer = (LinearLayout) findViewById(R.id.facebook_container);
		// Both social rows are hidden for every item regardless of its data.
		facebookContainer.setVisibility(View.GONE);

		LinearLayout twitterContainer = (LinearLayout) findViewById(R.id.twitter_container);
		twitterContainer.setVisibility(View.GONE);


	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops playback when the activity leaves the foreground.
		if (player != null) {
			player.stop();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the track each time the activity returns, since onPause stopped it.
		if (hasAudio) {
			new AudioLoader().execute();
		}
	}
	
	/**
	 * Looks up the item's first audio entry on a background thread and hands it to the player on
	 * the UI thread.
	 */
	private class AudioLoader extends AsyncTask<String, Void, Media> {
		@Override
		protected void onPostExecute(Media mediaItem) {
			if (mediaItem != null) {
				File cache = assetHelper.getAudioFileFromUrl(mediaItem.url);
				// A readable cached local file is preferred; otherwise the player is given the
				// remote URL to stream.
				if (cache != null && cache.exists() && cache.canRead()) {
					player.load(cache.getAbsolutePath(), mediaItem.caption);
				} else {
					player.load(mediaItem.url, mediaItem.caption);
				}
			} else {
				// A null result means no audio media was found for itemKey.
				player.setTextStatus ("Error");
			}
		}

		@Override
		protected Media doInBackground(String... params) {
			
			DataAdapter db = DataAdapter.getInstance(ItemInfoActivity.this);
			// Reads itemKey from the outer activity, so onCreate must have set it before execute()
			// is called.
			List<Media> audioList = db.getMedia(itemKey, "audio");
			Media mediaItem = null;
			if (audioList != null && audioList.size() > 0) {
				mediaItem = audioList.get(0);
			}
			return mediaItem;
		}
	};
	
	/**
	 * Opens the item's first video with whatever app handles its URL.
	 */
	private void startVideo () {
		DataAdapter db = DataAdapter.getInstance(this);
		List<Media> videolist = db.getMedia(itemKey, "video");
		Media mediaItem = videolist.get(0);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaItem.url));
		startActivity(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop calls are paired across onStart and onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	public boolean onSearchRequested() {
		// Search requests are forwarded to the hosting parent activity.
		return getParent().onSearchRequested();
	}
}
