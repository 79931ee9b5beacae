/*
 * Shows a list screen whose type, title, key, stack behavior and extras come from intent extras,
 * then starts two background loads. The options extra is a JSON object that can replace the key
 * with "ref", add a banner header and add an info button. The list opens with the sort stored for
 * the final key. External links opened from the banner and the info dialog get utm tracking
 * parameters. If clearstack was set, back offers to finish the parent activity.
 */
package com.fenlara.lib.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.data.ConfigManager;
import com.fenlara.lib.util.Log;
import com.fenlara.lib.widget.GenericListActivity;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends GenericListActivity {
	private static final String TAG = "Home";
	public static final String EXTRA_TITLE = "com.fenlara.extra.title";
	public static final String EXTRA_TYPE = "com.fenlara.extra.type";
	public static final String EXTRA_KEY = "com.fenlara.extra.key";
	private boolean clearstack = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		setTitle(getString(R.string.app_name));
		
		// A category is the default when the intent gives no EXTRA_TYPE.
		listType = BaseItem.TYPE_CATEGORY;
		if (extras != null) {
			if (extras.containsKey(EXTRA_TYPE))
				listType = extras.getInt(EXTRA_TYPE);

			if (extras.containsKey(EXTRA_TITLE))
				setTitle(extras.getString(EXTRA_TITLE));

			if (extras.containsKey(EXTRA_KEY))
				key = extras.getString(EXTRA_KEY);
			
			if (extras.containsKey("com.fenlara.extra.clearstack"))
				clearstack  = extras.getBoolean("com.fenlara.extra.clearstack");

			if (extras.containsKey("com.fenlara.extra.options")) {
				try {
					JSONObject json = new JSONObject(extras.getString("com.fenlara.extra.options"));
					Log.d(TAG, "Got options: " + json.toString(2));
					// This replaces any key given by EXTRA_KEY, even when "ref" is absent.
					key = json.optString("ref");
					// A JSONException from getBanner skips the info button setup below and goes to
					// the catch.
					View banner = getBanner(json);
					
					if (banner != null)
						getListView().addHeaderView(banner);

					// Because the fallback is null, the button appears whenever showInfo exists,
					// whatever its value.
					if (json.optString("showInfo", null) != null) {
						topBar.setRightDrawableResource(R.drawable.btn_info);
						topBar.setRightBtnAction(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onInfoBtnClick();
							}
						});
					}
				} catch (JSONException e) {
					Log.e(TAG, "Error parsing tabs config.json: " + e.getMessage());
				}

			}
		}

		// The list opens with the sort last chosen for it
		sort = ConfigManager.getInstance().getSort(key);
		// The key and sort passed here are the final values after the options are applied.
		new DbListTask().execute(key, sort);
		new DbItineraryTask().execute(key);
	}

	private View getBanner(JSONObject json) throws JSONException {
		final View banner;
		boolean showBanner = false;
		String bannerUrl = null;
		final Uri uri;
		
		// showBanner is either an object, such as {"@text":"true","@url":"..."}, giving a
		// clickable banner, or a plain string such as "true", giving a banner with no click
		// action. A banner object without "@url" makes getString throw.
		if (json.optJSONObject("showBanner") != null) {
			showBanner = json.getJSONObject("showBanner").getString("@text").equals("true");
			bannerUrl = json.getJSONObject("showBanner").getString("@url");
		} else
			if (json.optString("showBanner", null) != null) {
				showBanner = json.getString("showBanner").equals("true");
			}

		if (showBanner) {
			banner = getLayoutInflater().inflate(R.layout.home_banner, null);
			if (bannerUrl != null) {
				uri = createAnalyticsUri(bannerUrl, "banner");

				banner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					}
				});
			}
			
			return banner;
		}
		
		return null;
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

	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				Log.d(TAG, "Exiting...");
				// Yes finishes the parent activity, not just this one.
				getParent().finish();
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				// No button clicked
				break;
			}
		}
	};

	public void onBackPressed() {
		// The superclass runs first; the exit question is asked only when the intent set
		// clearstack.
		super.onBackPressed();
		Resources res = getResources();

		Log.d(TAG, "OnBack: " + key);
		if (clearstack) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(res.getString(R.string.exit_question)).setTitle(res.getString(R.string.guide_title)).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No",
					dialogClickListener).show();
		}
	}
	
	protected void onInfoBtnClick() {
		Dialog infoDialog = new Dialog(this);
		String aboutText;
		
		infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		infoDialog.setContentView(R.layout.info_dialog);

		TextView aboutApp = (TextView) infoDialog.findViewById(R.id.about_app);

		aboutText = getString(R.string.info_about_app);
		aboutApp.setText(Html.fromHtml(aboutText));

		aboutText = getString(R.string.config_credits_light);

		// The author line stays unset when the credits string is empty.
		if (aboutText != null && aboutText.length() != 0) {
			TextView aboutAuthor = (TextView) infoDialog.findViewById(R.id.about_author);
			aboutAuthor.setText(Html.fromHtml(getString(R.string.info_about_author) + aboutText));
		}

		infoDialog.findViewById(R.id.btn_m2a).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = createAnalyticsUri("http://www.guidemaker.example/", "about");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
		
		infoDialog.show();
	}
	
	/**
	 * If the string is not a valid URL, or anything else fails, the plain parsed URI is returned
	 * without utm parameters.
	 */
	private Uri createAnalyticsUri(String uri, String keyword) {
		Uri _uri = Uri.parse(uri);

		try {
			URL url = new URL(uri);
			// The URL keeps its own encoding, and the new query keeps any existing parameters ahead
			// of the utm ones.
			_uri = _uri.buildUpon().encodedQuery(getAnalyticsQuery(url.getQuery(), keyword)).build();
		} catch (Exception e) {
			Log.e(TAG, "Error creating analytics URL: " +e.getMessage());
		}

		return _uri;
	}
	
	/**
	 * With query "a=1" and keyword "banner", this gives
	 * "a=1&utm_source=mobile&utm_medium=android&utm_campaign=native+app&utm_term=banner&utm_content="
	 * followed by the URL-encoded guide title. A null query adds no leading "&".
	 */
	private String getAnalyticsQuery(String query, String keyword) {
		StringBuilder builder = new StringBuilder(256);
		
		if (query != null) {
			builder.append(query);
			builder.append("&");
		}

		builder.append("utm_source=mobile&utm_medium=android&utm_campaign=native+app");
		
		try {
			builder.append("&utm_term=");
			builder.append(URLEncoder.encode(keyword, "UTF-8"));
			builder.append("&utm_content=");
			builder.append(URLEncoder.encode(getResources().getString(R.string.guide_title),"UTF-8"));
		} catch (UnsupportedEncodingException ignore) {
		}

		return builder.toString();
	}
}
