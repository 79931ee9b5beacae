/*
 * Shows a weather forecast screen. onCreate shows a progress bar and starts a background
 * WeatherLoader, whose getWeather builds a request URL from a JSON options string in the launching
 * intent, downloads the XML answer and parses it with GoogleWeatherHandler into a WeatherSet. Back
 * on the UI thread, the loader hides the progress bar. If no WeatherSet came back it shows the
 * error layout; otherwise it fills the current-conditions view and appends one detail row per
 * forecast day. The useCelsius field is decided while building the URL and read later when
 * rendering, so getWeather must finish before the views are filled.
 */
package com.fenlara.lib.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;
import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.util.UnitLocale;
import com.fenlara.lib.weather.GoogleWeatherHandler;
import com.fenlara.lib.weather.WeatherSet;
import com.fenlara.lib.widget.WeatherDetailView;
import com.fenlara.lib.widget.WeatherMainView;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WeatherActivity extends Activity {
	private final String TAG = "Weather"; 
	private ProgressBar progBar;
	private LinearLayout errorView;
	private String city = "";
	private String country = "";
	/**
	 * Set in getWeather on the background thread and read in onPostExecute to pick the temperature
	 * unit for every view.
	 */
	private boolean useCelsius = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weather);

		progBar = (ProgressBar) findViewById(R.id.weather_progress);
		progBar.setVisibility(View.VISIBLE);

		errorView = (LinearLayout) findViewById(R.id.weather_error);
		errorView.setVisibility(View.GONE);

		// The network work runs off the UI thread; the views found above are touched again only in
		// WeatherLoader.onPostExecute.
		new WeatherLoader().execute();
	}

	/**
	 * Returns null when the options extra is absent, the URL cannot be built, or any step of the
	 * download or parse throws. With no options the builder stays empty, and new URL("") fails
	 * with MalformedURLException, which the outer catch logs.
	 */
	private WeatherSet getWeather() {
		WeatherSet weatherSet = null;
		String lang = Locale.getDefault().getLanguage();
		StringBuilder urlBuilder = new StringBuilder(64);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("com.fenlara.extra.options")) {
				try {
					JSONObject options = new JSONObject(bundle.getString("com.fenlara.extra.options"));
					
					Log.d(TAG,"Got options: " + options.toString(2));
					
					city = options.optString("city", "");
					country = options.optString("country", "");
					urlBuilder.append(options.optString("basePath", "http://cdn-proxy.example/weather"));
					urlBuilder.append("?");
					// The default unit comes from the device locale; the branch without params
					// below overrides it from the useCelsius option.
					useCelsius = UnitLocale.getCurrent() == UnitLocale.Metric;
					JSONObject jsonObjectParams = options.optJSONObject("params");
					
					// A params object describes each query parameter as a name under "@name" and a
					// value under "@text". The where, lang and system entries are all required,
					// and getJSONObject throws JSONException if any is missing.
					if (jsonObjectParams != null) {
						JSONObject whereJsonObject = jsonObjectParams.getJSONObject("where");
						// The place text may use "+" as a word separator; replacing it with spaces
						// before URLEncoder.encode turns each separator back into a single "+", so
						// "San+Jose" and "San Jose" both become "San+Jose".
						String where = whereJsonObject.getString("@text");
						
						where = URLEncoder.encode(where.replace("+", " "));
						
						whereJsonObject.put("@text", where);						
						
						// lang keeps its own "@text" if present; otherwise createQueryParam falls
						// back to the device language below, so {"@name":"lang"} on an English
						// device yields "lang=en".
						JSONObject langJsonObject = jsonObjectParams.getJSONObject("lang");
						
						JSONObject systemJsonObject = jsonObjectParams.getJSONObject("system");
						// The system value is replaced with the current UnitLocale, whatever the
						// options sent.
						systemJsonObject.put("@text", UnitLocale.getCurrent().toString());
						
						urlBuilder.append(createQueryParam(whereJsonObject));
						urlBuilder.append("&");
						urlBuilder.append(createQueryParam(systemJsonObject));
						urlBuilder.append("&");
						urlBuilder.append(createQueryParam(langJsonObject, lang));
					} else {
						// Only the text "true", in any letter case, selects metric; a missing or
						// different value selects imperial.
						useCelsius = "true".equalsIgnoreCase(options.optString("useCelsius", ""));					
						urlBuilder.append("where=");
						// The city and country are encoded and joined by "+", which is a space in a
						// query string.
						urlBuilder.append(URLEncoder.encode(city));
						urlBuilder.append("+");
						urlBuilder.append(URLEncoder.encode(country));
						urlBuilder.append("&");
						if (useCelsius)
							urlBuilder.append("system=metric");
						else
							urlBuilder.append("system=imperial");
						urlBuilder.append("&");
						urlBuilder.append("lang=");
						urlBuilder.append(lang);
					}
				}
				catch (JSONException e) {
					Log.e(TAG,"Error getting weather properties: " + e.getMessage());
				}
			}
		}

		// Do the HTTP GET
		try {
			// Example for the branch without params: city "Paris", country "France", metric,
			// English device gives basePath?where=Paris+France&system=metric&lang=en.
			URL url = new URL(urlBuilder.toString());

			Log.d(TAG,"HTTP GET " + url.toString());

			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Never resolve external entities from the downloaded document
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			GoogleWeatherHandler gwh = new GoogleWeatherHandler();
			xr.setContentHandler(gwh);
			// The body is decoded as UTF-8 whatever encoding the XML declaration names.
			xr.parse(new InputSource(new InputStreamReader(url.openStream(), "UTF-8")));
			weatherSet = gwh.getWeatherSet();
		}
		catch (Exception e) {
			Log.e(TAG,"WeatherQueryError",e);
		}


		return weatherSet;
	}

	private Object createQueryParam(JSONObject param) throws JSONException {
		return createQueryParam(param, "");
	}

	private String createQueryParam(JSONObject param, String defaultValue) throws JSONException {
		return param.getString("@name") + "=" + param.optString("@text", defaultValue);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics tracks the span between start and stop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stop the analytics tracking
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Runs getWeather in the background and renders its result on the UI thread; onCreate starts
	 * one instance each time it runs.
	 */
	private class WeatherLoader extends AsyncTask<Void, Void, WeatherSet> {
		@Override
		protected WeatherSet doInBackground(Void... params) {
			return getWeather();
		}

		@Override
		protected void onPostExecute(WeatherSet ws) {
			progBar.setVisibility(View.GONE);

			// A null result stands for every failure in getWeather, so the user sees only the
			// generic error layout.
			if (ws == null) {
				errorView.setVisibility(View.VISIBLE);
			} else {
				// Update the weather info view
				try {
					WeatherMainView weatherView = (WeatherMainView) findViewById(R.id.weather_today);
					weatherView.setData(ws.getWeatherForecastInfo(), ws.getWeatherCurrentCondition(),useCelsius);
					
	                // Each forecast condition becomes a new WeatherDetailView appended to the
	                // container in list order; rows are never removed here, so rendering twice
	                // would show each day twice.
	                int daysNum = ws.getWeatherForecastConditions().size();
	                for(int i = 0; i < daysNum; i++){
	                	WeatherDetailView dayRow = new WeatherDetailView(WeatherActivity.this);
	                	dayRow.setData(ws.getWeatherForecastConditions().get(i), useCelsius);
	                	((LinearLayout)findViewById(R.id.container)).addView(dayRow);
					}
				}
				catch (MalformedURLException e) {
					Log.e(TAG,"Error updating the SingleWeatherInfoView: " + e.getMessage());	
				}
			}
		}
	}
}
