/*
 * Robolectric tests of the item page that opens from a list. They check its title bar and tabs,
 * the info fields and which of them are hidden, and what the header image opens. They also cover
 * an event's dates, setting and clearing the favourite as seen in the list below, the audio player
 * and the video intent. Each test starts the app, opens a list with showList and waits until it is
 * shown, then clicks a row; TestSupport.top gives the activity in front. StandInServer runs once
 * for the class and serves the pages, images and media.
 */
package com.fenlara.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.app.HomeActivity;
import com.fenlara.lib.app.ImageGallery;
import com.fenlara.lib.app.ImageGrid;
import com.fenlara.lib.app.ItemAudioActivity;
import com.fenlara.lib.app.ItemInfoActivity;
import com.fenlara.lib.app.ItemVideoActivity;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.util.AssetHelper;
import com.fenlara.lib.widget.AudioPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import stub.StandInServer;

/**
 * The item page: its tabs, its info, the favourite, the audio and video tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemTest {
	/**
	 * Titles must match the served data exactly, because rows are found by title.
	 */
	private static final String BASTION = "Bastion of Saint Remy";
	private static final String AMPHITHEATRE = "Roman Amphitheatre";

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void anItemFromItsListShowsItsTabsAndItsInfo() throws Exception {
		MainActivity main = TestSupport.startApp();
		// The guide is registered before the page opens, so the player can prepare the cached file
		// on this page.
		registerAudioGuide(main);
		final ItemTabActivity page = openFromSights(main, BASTION);

		assertEquals(BASTION, ((TextView) page.findViewById(R.id.topbar).findViewById(R.id.title)).getText());
		TabWidget tabs = page.getTabWidget();
		// The Bastion has audio and video, so it gets all three tabs; the Cathedral below gets
		// only Info.
		assertEquals(3, tabs.getTabCount());
		String[] titles = { "Info", "Audio", "Video" };
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_item_title)).getText());

		final ItemInfoActivity info = (ItemInfoActivity) page.getCurrentActivity();
		assertTrue(text(info, R.id.address).contains("Piazza Costituzione"));
		assertEquals("Free entry", text(info, R.id.price_txt));
		assertEquals("Daily 8am-midnight", text(info, R.id.time_txt));
		assertEquals("Lift from Piazza Costituzione.", text(info, R.id.more_txt));
		// The website is shown without its scheme.
		assertEquals("127.0.0.1:8765/pages/bastion.html", text(info, R.id.website_txt));
		// The Bastion has every kind of contact, image, video and audio, so each icon and the
		// player are shown.
		for (int id : new int[] { R.id.map, R.id.drive, R.id.email, R.id.tel, R.id.slideshow, R.id.video_icon, R.id.player_container })
			assertEquals(View.VISIBLE, info.findViewById(id).getVisibility());
		// The header shows the first image from the cache, the player has the audio guide
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) info.findViewById(R.id.thumb)).getDrawable() instanceof BitmapDrawable
						&& info.findViewById(R.id.player).findViewById(R.id.button_playpause).isEnabled();
			}
		});

		// The header of an item with several images opens their grid
		info.findViewById(R.id.thumb).performClick();
		// With several images the header opens the grid inside the app. With a single image it
		// starts the gallery instead, as the next test shows.
		assertTrue(TestSupport.top(main) instanceof ImageGrid);
	}

	@Test
	public void aSingleImageInTheHeaderOpensTheGallery() throws Exception {
		MainActivity main = TestSupport.startApp();
		ItemTabActivity page = openFromSights(main, "Cathedral of Saint Mary");
		assertEquals(1, page.getTabWidget().getTabCount());
		ItemInfoActivity info = (ItemInfoActivity) page.getCurrentActivity();
		// The Cathedral lacks these details, so each of these views is GONE rather than shown
		// empty.
		for (int id : new int[] { R.id.email, R.id.tel, R.id.slideshow, R.id.video_icon, R.id.player_container, R.id.more_container })
			assertEquals(View.GONE, info.findViewById(id).getVisibility());

		info.findViewById(R.id.thumb).performClick();
		// The info page starts the gallery by intent. Robolectric only records it, so the test
		// builds the gallery from that intent.
		Intent intent = shadowOf(info).getNextStartedActivity();
		ImageGallery gallery = Robolectric.buildActivity(ImageGallery.class, intent).setup().get();
		assertEquals("The front", text(gallery, R.id.text));
	}

	@Test
	public void anEventShowsItsDatesAndItsIconInTheHeader() throws Exception {
		MainActivity main = TestSupport.startApp();
		shadowOf(showList(main, "cat_events", 3).getListView()).performItemClick(0);
		final ItemInfoActivity info = (ItemInfoActivity) ((ItemTabActivity) TestSupport.top(main)).getCurrentActivity();

		// Start and end fall on different days, so StringHelper.eventToString joins both
		// medium-format dates with " - ".
		assertEquals("May 1, 2030 - May 4, 2030", text(info, R.id.event));
		// Without images the square icon heads the page, over text in the page's colour
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) info.findViewById(R.id.icon_thumb)).getDrawable() instanceof BitmapDrawable;
			}
		});
		// This is an opaque ARGB dark grey.
		assertEquals(0xFF333333, ((TextView) info.findViewById(R.id.event)).getCurrentTextColor());
	}

	@Test
	public void theFavouriteButtonSetsAndClearsTheMarkOnTheListBelow() throws Exception {
		MainActivity main = TestSupport.startApp();
		HomeActivity sights = showList(main, "cat_sights", 2);
		// The Amphitheatre must not already be first, or the sort check further down would prove
		// nothing.
		assertFalse(AMPHITHEATRE.equals(ListsTest.titles(sights).get(0)));
		ListsTest.click(sights, AMPHITHEATRE);
		ItemTabActivity page = (ItemTabActivity) TestSupport.top(main);
		View fave = page.findViewById(R.id.topbar).findViewById(R.id.button_right);

		fave.performClick();
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
		// The button's drawable is identified by the resource it was created from.
		assertEquals(R.drawable.btn_favourited, shadowOf(((ImageView) fave).getDrawable()).getCreatedFromResId());
		// The mark is stored with the item, not only drawn on the button.
		assertTrue(DataAdapter.getInstance(main).getItem("poi_amphitheatre").isfave);
		// Going back shows the Sights list, which must now draw the mark.
		ListsTest.back(page);
		assertTrue(faveMarkShown(sights));
		// Sorted by rating, the favourite comes first
		ListsTest.sortBy(sights, R.string.sort_stars);
		assertEquals(AMPHITHEATRE, ListsTest.titles(sights).get(0));

		ListsTest.click(sights, AMPHITHEATRE);
		page = (ItemTabActivity) TestSupport.top(main);
		// A second tap on the same button clears the mark.
		page.findViewById(R.id.topbar).findViewById(R.id.button_right).performClick();
		assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
		ListsTest.back(page);
		assertFalse(faveMarkShown(sights));
	}

	@Test
	public void anAudioRowLoadsThePlayer() throws Exception {
		MainActivity main = TestSupport.startApp();
		registerAudioGuide(main);
		ItemTabActivity page = openFromSights(main, BASTION);

		// Tab 1 is "Audio".
		page.getTabWidget().getChildTabViewAt(1).performClick();
		ItemAudioActivity audio = (ItemAudioActivity) page.getCurrentActivity();
		ListView list = rows(audio.getListView());
		assertEquals("Audio guide", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText());
		// Tapping the row loads the guide into the page's player, which becomes playable once
		// prepared.
		shadowOf(list).performItemClick(0);

		AudioPlayer player = (AudioPlayer) audio.findViewById(R.id.player);
		final View play = player.findViewById(R.id.button_playpause);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return play.isEnabled();
			}
		});
		assertEquals("Paused", ((TextView) player.findViewById(R.id.text)).getText());
		play.performClick();
		// Advancing the main looper by 15 s lets playback run. The guide is registered as 90 s
		// long, so 75 s are left, shown as "1:15", and the seek bar counts seconds, so it reads
		// 15.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		// The status counts down what is left, the seek bar what is played
		assertEquals("1:15", ((TextView) player.findViewById(R.id.text)).getText());
		assertEquals(15, ((SeekBar) player.findViewById(R.id.progress)).getProgress());
	}

	@Test
	public void aVideoRowOpensTheVideo() throws Exception {
		MainActivity main = TestSupport.startApp();
		ItemTabActivity page = openFromSights(main, BASTION);

		page.getTabWidget().getChildTabViewAt(2).performClick();
		ItemVideoActivity video = (ItemVideoActivity) page.getCurrentActivity();
		ListView list = rows(video.getListView());
		assertEquals("BASTION TOUR", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText());
		shadowOf(list).performItemClick(0);

		// The video is not played in the app. A VIEW intent for its URL is sent out.
		Intent intent = shadowOf(video).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://127.0.0.1:8765/video/bastion_tour.mp4"), intent.getData());
	}

	/** What the device's decoder would find in the cached audio guide. */
	private static void registerAudioGuide(MainActivity main) {
		// This is the local file the app caches this URL in, so the registration matches the path
		// the player is given.
		File file = AssetHelper.getInstance(main).getAudioFileFromUrl("http://127.0.0.1:8765/audio/bastion_guide.wav");
		// The MediaInfo gives a 90000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(90000, 0));
	}

	/** Opens the Sights list and taps the row with the given title. */
	private static ItemTabActivity openFromSights(MainActivity main, String title) throws Exception {
		HomeActivity sights = showList(main, "cat_sights", 2);
		// Rows in the ListView count header views and getList() does not, so the click position
		// adds the header count. If no title matches, nothing is clicked and the cast below fails.
		for (int i = 0; i < sights.getList().size(); i++)
			if (sights.getList().get(i).title.equals(title))
				shadowOf(sights.getListView()).performItemClick(i + sights.getListView().getHeaderViewsCount());
		return (ItemTabActivity) TestSupport.top(main);
	}

	private static HomeActivity showList(final MainActivity main, String key, int type) throws Exception {
		main.showList(key, key, type);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return TestSupport.listShown(main);
			}
		});
		// The list opens as the activity in front, inside MainActivity.
		return (HomeActivity) TestSupport.top(main);
	}

	/** Whether the Sights list marks the Amphitheatre as a favourite. */
	private static boolean faveMarkShown(HomeActivity sights) throws Exception {
		ListView list = sights.getListView();
		// Only rows that are laid out are searched. Rows without a title view are skipped, and a
		// row that is not on screen ends in the AssertionError.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.title) != null && AMPHITHEATRE.equals(((TextView) row.findViewById(R.id.title)).getText().toString()))
				return row.findViewById(R.id.fave).getVisibility() == View.VISIBLE;
		}
		throw new AssertionError("no row");
	}

	/** The list once its rows are laid out. */
	private static ListView rows(final ListView list) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Rows exist only after a layout pass, so the wait covers the time until the
				// adapter's rows are drawn.
				return list.getChildCount() > 0;
			}
		});
		return list;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
