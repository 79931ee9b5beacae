/*
 * Feeds MainActivity.onNewIntent the two intents a search can bring: ACTION_SEARCH with a query,
 * and ACTION_VIEW with a suggestion's data URI. The first test waits for the SearchActivity's rows
 * to load. The second queries the suggestion provider directly and builds the URI from the chosen
 * row's columns. StandInServer is started once before both.
 */
package com.fenlara.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.app.SearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stub.StandInServer;

/**
 * Search as the search dialog delivers it to the main screen: a submitted query and a chosen
 * suggestion.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// startApp is called in every test, and the server is up before any of them.
		StandInServer.start();
	}

	@Test
	public void aSubmittedSearchShowsTheMatchingItems() throws Exception {
		final MainActivity main = TestSupport.startApp();
		main.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "saint"));
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The results load in the background; the wait ends once a SearchActivity is on
				// top with its adapter set.
				return TestSupport.top(main) instanceof SearchActivity && TestSupport.listShown(main);
			}
		});

		SearchActivity results = (SearchActivity) TestSupport.top(main);
		// The screen's title carries the query after "Search: ".
		assertEquals("Search: saint", ((TextView) results.findViewById(R.id.title)).getText());
		// Items only: no category carries the word
		assertEquals(Arrays.asList("Bastion of Saint Remy", "Cathedral of Saint Mary", "Tower of Saint Pancras", "Feast of Saint Efisio"),
				ListsTest.titles(results));
	}

	@Test
	public void aSuggestionGivesTheItemAndChoosingItOpensItsPage() throws Exception {
		MainActivity main = TestSupport.startApp();

		Uri suggest = Uri.parse("content://com.fenlara.lib.data.MainProvider/" + SearchManager.SUGGEST_URI_PATH_QUERY);
		// The query "bas" goes in the selection arguments; the provider returns 1 row for it.
		Cursor row = main.getContentResolver().query(suggest, null, " ? ", new String[] { "bas" }, null);
		assertEquals(1, row.getCount());
		// The suggestion's first text line is the item's title.
		assertEquals("Bastion of Saint Remy", string(row, SearchManager.SUGGEST_COLUMN_TEXT_1));
		// The search dialog appends the row's data id to its intent data
		Uri data = Uri.parse(string(row, SearchManager.SUGGEST_COLUMN_INTENT_DATA) + "/"
				+ Uri.encode(string(row, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
		// The cursor is closed once its columns have been read into the URI.
		row.close();

		// No wait follows: right after the view intent, the item page is already on top.
		main.onNewIntent(new Intent(Intent.ACTION_VIEW, data));

		assertTrue(TestSupport.top(main) instanceof ItemTabActivity);
		assertEquals("poi_bastion", ((ItemTabActivity) TestSupport.top(main)).getItem().key);
	}

	private static String string(Cursor cursor, String column) {
		// getColumnIndexOrThrow throws an IllegalArgumentException for a column the cursor lacks,
		// so a missing column fails the test loudly.
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}
}
