/*
 * Checks the database that DataAdapter.getInstance(context, true) builds from the bundled
 * catalogue in the JVM's default language. Tests change Locale.setDefault, which is JVM-wide, so
 * resetLocale() puts US back after each one. The cases cover four things: lists, items, media and
 * itineraries; a rebuild in another language that keeps favourites; the fallback for a language
 * the catalogue lacks; and the distance sort, fed a last known location through Robolectric's
 * LocationManager shadow.
 */
package com.fenlara.lib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stub.StandInServer;

/**
 * The database build: DataAdapter.getInstance(context, true) reads the shipped catalogue in the
 * device language into the tables.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	private Context context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		// start() returns at once when another test class has already started the server.
		StandInServer.start();
	}

	@After
	public void resetLocale() {
		// Without this reset, a test run after the Italian or French one would build in that
		// language and its English titles would fail.
		Locale.setDefault(Locale.US);
	}

	@Test
	public void buildsListsItemsMediaAndItineraries() {
		DataAdapter db = DataAdapter.getInstance(context, true);

		assertEquals(Arrays.asList("Sights", "Events", "News", "Discover More"), titles(db.getList("cat_home")));
		assertEquals(BaseItem.TYPE_POILIST, db.getList("cat_home").get(0).type);

		Item bastion = db.getItem("poi_bastion");
		assertEquals("Bastion of Saint Remy", bastion.title);
		assertTrue(bastion.isPoi());
		assertTrue(bastion.hasTelephone() && bastion.hasEmail());
		// nimages must agree with the three image rows that getMedia returns below.
		assertEquals(3, bastion.nimages);
		assertEquals(3, db.getMedia("poi_bastion", Media.TYPE_IMAGE).size());
		assertEquals(1, db.getMedia("poi_bastion", Media.TYPE_AUDIO).size());
		assertEquals(1, db.getMedia("poi_bastion", Media.TYPE_VIDEO).size());

		ArrayList<Itinerary> itineraries = db.getItinerariesOfCategory("cat_sights");
		assertEquals(1, itineraries.size());
		assertEquals(6, itineraries.get(0).getPointList().size());
	}

	@Test
	public void aNewLanguageRebuildsAndKeepsTheFavourites() {
		// The favourite is set in the English build and then looked up after an Italian rebuild.
		// It must follow the item id rather than its title, since the title changes from "Bastion
		// of Saint Remy" to "Bastione di Saint Remy".
		DataAdapter.getInstance(context, true).setFave("poi_bastion", true);

		Locale.setDefault(Locale.ITALIAN);
		DataAdapter db = DataAdapter.getInstance(context, true);

		assertEquals("Bastione di Saint Remy", db.getItem("poi_bastion").title);
		assertEquals(Arrays.asList("Bastione di Saint Remy"), titles(db.getFaves()));
	}

	@Test
	public void anUnsupportedLanguageFallsBackToTheDefault() {
		Locale.setDefault(Locale.FRENCH);

		// French is not in the catalogue, yet getInstance still builds. Its first home list comes
		// back titled "Monumenti", not the English "Sights", so the fallback is not simply
		// English.
		assertEquals("Monumenti", DataAdapter.getInstance(context, true).getList("cat_home").get(0).title);

		// A language that the catalogue does not hold reaches the caller
		try {
			// Called directly on an in-memory database, generate throws for "fr" instead of
			// falling back. So the fallback must happen in getInstance.
			DbGenerator.generate(context, "fr", SQLiteDatabase.create(null));
			fail();
		} catch (DbGenerator.UnsupportedLanguageException expected) {
		}
	}

	@Test
	public void theDistanceSortPutsTheNearestFirstAndItemsWithoutALocationLast() {
		// The system's last known location, as the device has it
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.2158);
		here.setLongitude(9.1155);
		// A time one second ahead of the clock makes this fix newer than any fix stamped before
		// the test ran.
		here.setTime(System.currentTimeMillis() + 1000);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

		DataAdapter db = DataAdapter.getInstance(context, true);
		BaseItemList list = new BaseItemList();
		list.add(db.getItem("evt_jazz"));
		// Its latitude and longitude are empty in the catalogue, and the items after it are built
		list.add(db.getItem("story_history"));
		list.add(db.getItem("poi_bastion"));
		list.sort(context, BaseItemList.SORT_DISTANCE);

		// Expected order: the bastion before the jazz event, and the item without coordinates
		// last, even though it was added second.
		assertEquals(Arrays.asList("Bastion of Saint Remy", "Jazz at Poetto", "A Short History"), titles(list));
	}

	/**
	 * Titles are collected in iteration order, so the list comparisons check order as well as
	 * content.
	 */
	static List<String> titles(BaseItemList list) {
		List<String> titles = new ArrayList<String>();
		for (BaseItem item : list)
			titles.add(item.title);
		return titles;
	}
}
