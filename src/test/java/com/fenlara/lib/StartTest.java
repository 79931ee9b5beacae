/*
 * Checks what the app shows right after start: the tab bar's labels and checked tab, the Home list
 * with its banner row, and an image cached during start. It also checks that pressing a tab
 * replaces the whole stack of screens opened before. Each test starts the app with
 * TestSupport.startApp against StandInServer.
 */
package com.fenlara.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.app.HomeActivity;
import com.fenlara.lib.app.WeatherActivity;
import com.fenlara.lib.util.AssetHelper;
import com.fenlara.lib.widget.TabBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StandInServer;

/**
 * The start: from the splash to the tab bar and the Home list.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void splashLeadsToTheTabsAndTheHomeList() throws Exception {
		MainActivity main = TestSupport.startApp();

		TabBar tabBar = (TabBar) main.findViewById(R.id.tabbar);
		String[] tabs = { "Home", "Map", "Weather", "Updates" };
		// The buttons appear in this order, from index 0.
		for (int i = 0; i < tabs.length; i++)
			assertEquals(tabs[i], tabBar.getButtonAt(i).getText());
		// Home, the first tab, is the one checked.
		assertTrue(tabBar.getButtonAt(0).isChecked());

		HomeActivity home = (HomeActivity) TestSupport.top(main);
		ListView list = home.getListView();
		// The banner heads the four entries of the top category
		assertEquals(1 + 4, list.getAdapter().getCount());
		// getList holds no banner, so its index 0 is the first category entry, whereas adapter
		// index 0 is the banner.
		assertEquals("Sights", home.getList().get(0).title);

		// During start, the Sights square image was fetched from the server into the image cache.
		assertTrue(AssetHelper.getInstance(main).cacheExists("http://127.0.0.1:8765/img/cat_sights_square.png", "image"));
	}

	@Test
	public void aTabShowsItsScreenAndClosesTheOnesOpenedBefore() throws Exception {
		MainActivity main = TestSupport.startApp();
		Activity home = TestSupport.top(main);
		// Opens Sights straight on the stack, without tapping its row.
		main.showList("cat_sights", "Sights", 2);
		Activity sights = TestSupport.top(main);

		((TabBar) main.findViewById(R.id.tabbar)).getButtonAt(2).performClick();

		assertTrue(TestSupport.top(main) instanceof WeatherActivity);
		// Both screens opened before are destroyed, not just hidden.
		assertTrue(home.isDestroyed() && sights.isDestroyed());
		// After the tab change, nothing is left under the Weather screen.
		assertSame(null, main.getPrevious());
	}
}
