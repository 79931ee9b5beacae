package com.fenlara.lib.data;

import com.fenlara.lib.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches the entries of an RSS category from its feed, served as JSON.
 */
public class RSSAdapter {
	private static final String TAG = "RSSAdapter";

	/**
	 * Any failure (no connection, an answer other than 200, a body that is not JSON) gives an
	 * empty list with error set, which the list screen shows as "service unavailable".
	 */
	public static BaseItemList getUnsortedList(String url) {
		BaseItemList list;
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			// getResponseCode sends the request, so connection failures surface here and go to the
			// catch.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + con.getResponseCode());

			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are joined with '\n'; between JSON tokens that is plain whitespace.
				sb.append(line).append('\n');
			}
			reader.close();
			list = new BaseItemList(new JSONObject(sb.toString()));
		} catch (Exception e) {
			Log.e(TAG, "Error getting feed " + url + ": " + e.getMessage());
			list = new BaseItemList();
			list.error = true;
		} finally {
			// Disconnected on success and on failure alike.
			if (con != null)
				con.disconnect();
		}
		return list;
	}
}
