/*
 * Radio button for one tab, configured from a JSON object. setJson gives it a random id, a
 * localized title and a density-specific icon from the app assets. getIntent turns the same JSON
 * into an Intent for the activity class it names, so setJson must run before getIntent. The JSON
 * object is kept by reference, so entries that callers add after setJson end up in the Intent
 * extras.
 */
package com.fenlara.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RadioButton;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TabButton extends RadioButton {

	private static final String TAG = "TabButton";

	public static final String EXTRA_OPTIONS = "com.fenlara.extra.options";
	public static final String EXTRA_CLEARSTACK = "com.fenlara.extra.clearstack";

	/**
	 * Random UUID string assigned in setJson and also written into the JSON under "id";
	 * TabBar.setSelected matches against it.
	 */
	public String id = null;
	public String title = null;
	public boolean clearStack = false;

	private JSONObject json;
	public TabButton(Context context) {
		super(context);
	}

	public TabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setJson(JSONObject json, boolean clearStack) {
		// Every call makes a new id, replacing any id a caller saved earlier.
		id = UUID.randomUUID().toString();
		try {
			json.put("id", id);
			this.json = json;
			Log.d(TAG, "create: " + json.toString(2));
			
			String defaultLang = Locale.getDefault().getLanguage();

			JSONObject titles = json.getJSONObject("title");
			// Title lookup example: with titles {"it":"Mappa","en":"Map"} and device language
			// "en", the title is "Map". For any other language, the entry named by the
			// default_lang string resource is used. optString gives an empty title if that entry
			// is missing too.
			if (titles.has(defaultLang)) {
				title = titles.optString(defaultLang);
			} else {
				defaultLang = getContext().getResources().getString(R.string.default_lang);
				title = titles.optString(defaultLang);
			}

			setText(title);
			
			this.clearStack = clearStack;
			
			// icon
			BitmapDrawable icon = getDrawable(json.optString("icon"));
			setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		} catch (JSONException e) {
			Log.e("TabButton", "Error setting JSON: " + e.getMessage());
		}
	}

	public Intent getIntent() {
		Intent intent = null;
		try {
			// the target activity class is named in the "type" field
			intent = new Intent(getContext(), Class.forName(json.optString("type")));
			if (json.optJSONObject("options") != null) {
				intent.putExtra(EXTRA_OPTIONS, json.optJSONObject("options").toString());
			}
			intent.putExtra(EXTRA_CLEARSTACK, clearStack); // remember if we need to clear the stack each time
			
			Log.d(TAG, "Intent is now: " + intent.toString());
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "Error class not found: " + e.getMessage());
		}
		return intent;
	}

	
	/**
	 * The view's context must be an Activity, because the cast reads display metrics from its
	 * window manager.
	 */
	public BitmapDrawable getDrawable(String icon) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Low, medium and high densities map to their own folders; every other density, higher
		// ones included, uses xhdpi. For example, on an hdpi screen icon "home.png" becomes
		// "tabs/icons-hdpi/home.png".
		String defaultdensity = "xhdpi";
		if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW)
			defaultdensity = "ldpi";
		else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
			defaultdensity = "mdpi";
		else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH)
			defaultdensity = "hdpi";

		String img = "tabs/icons-" + defaultdensity + "/" + icon;
		Log.d(TAG, "Using icon: " + img);
		
		BitmapDrawable drawable = null;
		InputStream stream;
		try {
			stream = getContext().getAssets().open(img);
			// A missing file gives a null drawable, which means the button shows no icon.
			drawable = new BitmapDrawable(getContext().getResources(), stream);
			stream.close();
			// Sets the drawable to the screen density so the bitmap is scaled for it.
			drawable.setTargetDensity(metrics);
		} catch (IOException e) {
			Log.e(TAG, "Error getting drawable: " + e.getMessage());
		}
		return drawable;
	}
}
