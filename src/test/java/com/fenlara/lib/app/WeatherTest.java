package com.fenlara.lib.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.MainActivity;
import com.fenlara.lib.TestSupport;
import com.fenlara.lib.widget.TabBar;
import com.fenlara.lib.widget.TabButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StandInServer;

/**
 * The Weather tab: the forecast that the stand-in server computes for the tab's city, in the units
 * asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	/**
	 * The %s takes the useCelsius value as a string, "true" or "false". basePath sends the weather
	 * request to the local server's /weather path.
	 */
	private static final String OPTIONS = "{\"city\": \"Cagliari\", \"country\": \"Italy\", "
			+ "\"basePath\": \"http://127.0.0.1:8765/weather\", \"useCelsius\": \"%s\"}";

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void theTabShowsTheCityAndOneRowPerDayInTheUnitsAskedFor() throws Exception {
		MainActivity main = TestSupport.startApp();
		((TabBar) main.findViewById(R.id.tabbar)).getButtonAt(2).performClick();
		WeatherActivity weather = loaded((WeatherActivity) TestSupport.top(main));

		assertEquals("Cagliari, Italy", text(weather, R.id.city));
		assertEquals("24\u00b0", text(weather, R.id.temp));
		assertEquals("Humidity: 60%", text(weather, R.id.humidity));
		ViewGroup days = (ViewGroup) weather.findViewById(R.id.container);
		assertEquals(4, days.getChildCount());
		assertEquals("Min 18\u00b0", ((TextView) days.getChildAt(0).findViewById(R.id.min)).getText());

		// 75° is the 24° above converted by the server's temp(): 24 * 9 / 5 + 32 = 75.2, which
		// rounds to 75.
		WeatherActivity imperial = loaded(open(String.format(OPTIONS, "false")));
		assertEquals("75\u00b0", text(imperial, R.id.temp));
		assertEquals("Max 79\u00b0", ((TextView) ((ViewGroup) imperial.findViewById(R.id.container)).getChildAt(0).findViewById(R.id.max)).getText());

		// A city with a letter beyond ASCII
		WeatherActivity zurich = loaded(open(String.format(OPTIONS, "true").replace("Cagliari", "Z\u00fcrich").replace("Italy", "Switzerland")));
		// This only holds if the non-ASCII city name survives the trip to the server and back in
		// the UTF-8 reply.
		assertEquals("Z\u00fcrich, Switzerland", text(zurich, R.id.city));
	}

	@Test
	public void withTheServerDownTheErrorShows() throws Exception {
		// With the server stopped, the request fails and the activity must take its error path.
		// The finally block restarts the server so later tests find it running.
		StandInServer.stop();
		try {
			WeatherActivity weather = loaded(open(String.format(OPTIONS, "true")));
			assertEquals(View.VISIBLE, weather.findViewById(R.id.weather_error).getVisibility());
			// A failed load must leave no forecast rows behind.
			assertEquals(0, ((ViewGroup) weather.findViewById(R.id.container)).getChildCount());
		} finally {
			StandInServer.start();
		}
	}

	private static WeatherActivity open(String options) {
		Intent intent = new Intent().putExtra(TabButton.EXTRA_OPTIONS, options);
		// setup() runs the activity through its lifecycle up to resumed, so the load starts before
		// this returns.
		return Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
	}

	/** Waits until the progress is gone, that is the answer is shown. */
	private static WeatherActivity loaded(final WeatherActivity weather) throws Exception {
		TestSupport.waitFor(() -> weather.findViewById(R.id.weather_progress).getVisibility() == View.GONE);
		return weather;
	}

	private static CharSequence text(WeatherActivity weather, int id) {
		return ((TextView) weather.findViewById(id)).getText();
	}
}
