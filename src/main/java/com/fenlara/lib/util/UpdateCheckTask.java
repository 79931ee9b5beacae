package com.fenlara.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.fenlara.lib.data.ConfigManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Async task used to perform version checks
 * 
 *
 * @param <C>
 * 			The generic context to use, e.g. an Activity or the application context
 */
public abstract class UpdateCheckTask<C extends Context> extends AsyncTask<Void, Void, JSONObject> {
	
	private final String TAG = "UpdatesCheck";
	
	private C context;
	private JSONObject json;

	/**
	 * Create a new task
	 * 
	 * @param options
	 *            The options containing the URL of the summary.json file.
	 * @param context
	 *            The generic context to use
	 */
	public UpdateCheckTask(JSONObject options, C context) {
		super();
		this.json = options;
		this.context = context;
	}

	public void setContext(C context) {
		this.context = context;
	}

	protected C getContext() {
		return this.context;
	}

	protected JSONObject getJson() {
		return json;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		HttpURLConnection con = null;
		// Starts empty, so a failure or a non-200 response returns an object with no "android"
		// entry, which reads as no update.
		JSONObject summary = new JSONObject();
		try {
			// A missing summaryUrl throws JSONException, which is caught below and leaves the
			// result empty.
			final String summaryUrl = json.getString("summaryUrl");
			
			con = (HttpURLConnection) new URL(summaryUrl).openConnection();
			final int resp = con.getResponseCode();
			android.util.Log.d(TAG, "HTTP" + resp + " " + summaryUrl);
			if (resp == HttpURLConnection.HTTP_OK) {
				final InputStreamReader input = new InputStreamReader(con.getInputStream());
				final BufferedReader reader = new BufferedReader(input, 2048);
				final StringBuilder sb = new StringBuilder();
				// readLine drops line breaks, which JSON parsing does not need.
				String line = reader.readLine();
				while (null != line) {
					sb.append(line);
					line = reader.readLine();
				}
				summary = new JSONObject(sb.toString());
			}

		} catch (final Exception e) {
			android.util.Log.w(TAG, "Error getting summary.json: " + "  " + e.getMessage());

		} finally {
			if (con != null)
				con.disconnect();
		}
		return summary;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// Stays at MAX_VALUE if the package lookup fails, so no parsed version can exceed it and
		// no update is reported.
		int curVersion = Integer.MAX_VALUE;
		try {
			curVersion = this.getContext().getPackageManager()
					.getPackageInfo(this.getContext().getPackageName(), 0).versionCode;

		} catch (final PackageManager.NameNotFoundException e) {
		}
		// If parsing fails, newVersion stays equal to curVersion and the check reports no update.
		int newVersion = curVersion;
		try {
			newVersion = result.getJSONObject("android").getInt("latestBuild");
		} catch (final Exception e1) {
			android.util.Log.w(TAG, "Cannot parse the update code: " + e1.getLocalizedMessage());
		}

		boolean updateExists = newVersion > curVersion;
		// The flag is stored before the callbacks run, so they can read it.
		ConfigManager.getInstance().updatesAvailable = updateExists;
		if (updateExists)
			this.onUpdate();
		else
			this.onNoUpdate();

	}

	/**
	 * Method used when updates are available
	 */
	protected abstract void onUpdate();
	
	/**
	 * Method used when no updates are available
	 */
	protected abstract void onNoUpdate();

}
