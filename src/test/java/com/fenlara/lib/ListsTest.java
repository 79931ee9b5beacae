package com.fenlara.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.app.HomeActivity;
import com.fenlara.lib.app.SearchActivity;
import com.fenlara.lib.app.WebActivity;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.data.Category;
import com.fenlara.lib.data.Item;
import com.fenlara.lib.widget.GenericListActivity;
import com.fenlara.lib.widget.TabButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stub.StandInServer;

/**
 * The lists as a user works them: opening rows, back, sort, the Home banner and info, RSS.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * Runs once for the class, before any test starts the app; the RSS test stops the server and
	 * calls StandInServer.start again in its finally block.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void rowsOpenListsAndItemsAndBackClosesOneScreenAtATime() throws Exception {
		// Final because the anonymous Callable below reads it.
		final MainActivity main = TestSupport.startApp();
		// Captured before Sights opens, so the back steps can be checked with assertSame against
		// this exact screen.
		Activity home = TestSupport.top(main);
		GenericListActivity sights = open(main, "Sights");
		assertEquals("Sights", ((TextView) sights.findViewById(R.id.title)).getText());
		// A third list over them: the results of a search submitted from the Sights list
		main.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "saint"));
		// The results load in the background, so the loop keeps running the main looper until a
		// SearchActivity is on top and its adapter is set.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return TestSupport.top(main) instanceof SearchActivity && TestSupport.listShown(main);
			}
		});
		GenericListActivity results = (GenericListActivity) TestSupport.top(main);
		click(results, "Bastion of Saint Remy");
		ItemTabActivity item = (ItemTabActivity) TestSupport.top(main);
		// poi_bastion is the key behind the "Bastion of Saint Remy" row that was clicked.
		assertEquals("poi_bastion", item.getItem().key);

		// On the item page the key reaches its current tab
		back(item.getLocalActivityManager().getCurrentActivity());
		assertSame(results, TestSupport.top(main));
		// Back does more than hide the item page: the page is destroyed, and the results list
		// under it is on top again.
		assertTrue(item.isDestroyed());
		back(results);
		assertSame(sights, TestSupport.top(main));
		back(sights);
		assertSame(home, TestSupport.top(main));
		// The home screen's window is again the first child of the tab content, so it is the
		// screen actually shown.
		assertSame(home.getWindow().getDecorView(), ((ViewGroup) main.findViewById(R.id.tabcontent)).getChildAt(0));

		// At the tab's root nothing closes: the exit question comes, and "Yes" closes the app
		back(home);
		// At the root, back leaves the stack as it is and only raises the question.
		assertSame(home, TestSupport.top(main));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.exit_question), shadowOf(exit).getMessage());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the button click queued before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void theSortChosenReordersTheListAndItOpensSoAgain() throws Exception {
		MainActivity main = TestSupport.startApp();
		GenericListActivity news = open(main, "News");

		// Sorting by position first gives the feed's own order, so the by-name order afterwards is
		// a visible change.
		sortBy(news, R.string.sort_position);
		List<String> feed = Arrays.asList("Summer opening hours", "New walking route in Castello", "Beach buses to Poetto");
		assertEquals(feed, titles(news));
		// An RSS list offers the position and the name only
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
		sortBy(news, R.string.sort_name);
		List<String> byName = Arrays.asList("Beach buses to Poetto", "New walking route in Castello", "Summer opening hours");
		assertEquals(byName, titles(news));

		back(news);
		// Reopening News after back still shows the name order, so the sort chosen outlives the
		// screen it was picked on.
		assertEquals(byName, titles(open(main, "News")));
		// Back to Home, so that the next open starts from the Home list.
		back(TestSupport.top(main));

		// Discover More with a sub-list and a second, rated story: by name each row is drawn
		// again over a recycled row of its own kind, with its own rating
		SQLiteDatabase db = main.openOrCreateDatabase("fenlara.db", 0, null);
		// Both rows go straight into the app's database (fenlara.db, mode 0) before Discover More
		// opens, so that list reads them.
		Category beaches = new Category();
		beaches.key = "cat_beaches";
		beaches.title = "Beaches";
		beaches.type = BaseItem.TYPE_POILIST;
		Item walls = new Item();
		walls.key = "story_walls";
		walls.title = "Ancient Walls";
		walls.type = BaseItem.TYPE_STORY;
		// Rating 6 is what makes this row's rating view show below; in the default order checked
		// below, the row comes last.
		walls.rating = 6;
		walls.position = 99;
		for (BaseItem row : Arrays.asList(beaches, walls)) {
			// cat_more is the parent that the Discover More list shows.
			row.parent = "cat_more";
			row.insert(db);
		}
		GenericListActivity more = open(main, "Discover More");
		assertEquals(Arrays.asList("Beaches", "A Short History", "Ancient Walls"), titles(more));
		sortBy(more, R.string.sort_name);
		// The condition is already true, so the loop is skipped and the call only idles the main
		// looper once, letting the rows be drawn again.
		TestSupport.waitFor(() -> true);
		ListView rows = more.getListView();
		assertEquals(Arrays.asList("A Short History", "Ancient Walls", "Beaches"), titles(more));
		// The first row, A Short History, has its rating view hidden. The second, Ancient Walls
		// with rating 6, shows its rating view.
		assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.rating).getVisibility());
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.rating).getVisibility());
	}

	@Test
	public void theHomeBannerOpensItsLinkAndTheInfoButtonItsDialog() throws Exception {
		MainActivity main = TestSupport.startApp();
		HomeActivity home = (HomeActivity) TestSupport.top(main);
		ListView list = home.getListView();

		// Row 0 of the Home adapter is the banner; the row is built fresh with no recycled view
		// and clicked.
		list.getAdapter().getView(0, null, list).performClick();
		Intent view = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The banner link comes with utm query parameters appended; spaces are encoded as +.
		assertEquals("http://127.0.0.1:8765/rss/page1.html?utm_source=mobile&utm_medium=android"
				+ "&utm_campaign=native+app&utm_term=banner&utm_content=City+Guide", view.getDataString());

		// On Home, the right button opens the info dialog.
		home.findViewById(R.id.button_right).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertTrue(((TextView) info.findViewById(R.id.about_app)).getText().toString().startsWith("City Guide: "));

		// Options with the info and no banner still give the info button
		HomeActivity plain = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra(TabButton.EXTRA_OPTIONS,
				"{\"ref\": \"cat_home\", \"showInfo\": \"true\"}")).setup().get();
		// Built on its own with options that turn the info on and have no banner; setup runs the
		// screen up to resumed.
		plain.findViewById(R.id.button_right).performClick();
		// A new dialog, not the one opened above, and it holds the about_app view.
		assertTrue(ShadowDialog.getLatestDialog() != info && ShadowDialog.getLatestDialog().findViewById(R.id.about_app) != null);
	}

	@Test
	public void theRssListComesFromItsFeedAndSaysWhenTheServerIsDown() throws Exception {
		MainActivity main = TestSupport.startApp();
		GenericListActivity news = open(main, "News");
		// Three entries come from the feed.
		assertEquals(3, news.getListAdapter().getCount());
		// The entry's square icon, fetched from the feed's server
		final ListView rows = news.getListView();
		// The icon arrives after the list, so the loop waits until the first shown row's icon
		// holds a BitmapDrawable.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0 && ((ImageView) rows.getChildAt(0).findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable;
			}
		});

		// Taken from the list, so the check holds whatever order the rows are in.
		String title = news.getList().get(0).title;
		click(news, title);
		WebActivity page = (WebActivity) TestSupport.top(main);
		assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText());
		// The web view loads the entry's key, so an RSS entry's key is its page URL.
		assertEquals(news.getList().get(0).key, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		back(page);
		// Two backs: the page, then the News list, leaving Home on top.
		back(news);

		// With the server down, opening News again shows the unavailable state.
		StandInServer.stop();
		try {
			// click is used here and not open, because open waits for a loaded adapter and this
			// list never gets one.
			click((GenericListActivity) TestSupport.top(main), "News");
			final View unavailable = TestSupport.top(main).findViewById(R.id.rss_service_unavailable);
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return unavailable.getVisibility() == View.VISIBLE;
				}
			});
			// The adapter stays null: no rows are shown when the feed cannot be fetched.
			assertNull(((GenericListActivity) TestSupport.top(main)).getListAdapter());
		} finally {
			// Restarted in finally, so later tests in the class find the server even if an
			// assertion above fails.
			StandInServer.start();
		}
	}

	/** Taps the row with that title on the top list and waits for the list it opens. */
	static GenericListActivity open(final MainActivity main, String title) throws Exception {
		// The screen before the tap is kept, because listShown alone is already true for it; the
		// wait needs the top to change too.
		final Activity from = TestSupport.top(main);
		click((GenericListActivity) from, title);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return TestSupport.top(main) != from && TestSupport.listShown(main);
			}
		});
		return (GenericListActivity) TestSupport.top(main);
	}

	/**
	 * Finds the first row whose title matches in getList and clicks it on the ListView. Throws an
	 * AssertionError when no title matches.
	 */
	static void click(GenericListActivity screen, String title) {
		ListView list = screen.getListView();
		for (int i = 0; i < screen.getList().size(); i++) {
			if (screen.getList().get(i).title.equals(title)) {
				// getList holds no header rows, but ListView positions count them. For example,
				// index 0 under one header view is position 1.
				int position = i + list.getHeaderViewsCount();
				// The row view is built fresh from the adapter at that position, so the row does
				// not need to be on screen.
				list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/**
	 * Opens the sort choices with the screen's right button and clicks each entry whose text
	 * equals the label's string.
	 */
	static void sortBy(GenericListActivity screen, int label) {
		screen.findViewById(R.id.button_right).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (screen.getString(label).equals(items.getAdapter().getItem(i)))
				shadowOf(dialog).clickOnItem(i);
		}
		// The dialog is still showing if no entry matched, so this assert also fails when the
		// label is not among the choices.
		assertFalse(dialog.isShowing());
	}

	/** The back key, as its own event. */
	static void back(Activity screen) {
		screen.onBackPressed();
		// Running the main looper lets the screen change that back queued happen before the caller
		// checks the stack.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads through the adapter rather than getList, so the titles come in the order shown on
	 * screen.
	 */
	static List<String> titles(GenericListActivity screen) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < screen.getListAdapter().getCount(); i++)
			titles.add(((BaseItem) screen.getListAdapter().getItem(i)).title);
		return titles;
	}
}
