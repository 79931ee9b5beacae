/*
 * Robolectric tests for an item's images. Each test opens the Bastion's thumbnail grid through
 * MainActivity and taps a thumbnail. The gallery is then built from the intent that tap starts,
 * and the test drives it with hand-made touch events: flings change the image, two-finger pinches
 * zoom, and a double tap resets the zoom. The helpers image, caption, captionView and scale read
 * from whichever view the ViewFlipper currently shows, so the gallery must be fully set up before
 * they are called.
 */
package com.fenlara.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.app.ImageGallery;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.data.Media;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.StandInServer;

/**
 * An item's images: the thumbnail grid and the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void theGridShowsTheThumbnailsAndATapOpensTheGalleryThere() throws Exception {
		GridView thumbs = showGrid();
		// The Bastion has three images, so the grid has three thumbnails.
		assertEquals(3, thumbs.getChildCount());

		// Position 1 is the second image; the gallery opens on it, not on the first.
		ImageGallery gallery = tap(thumbs, 1);
		assertEquals("The stairway", caption(gallery));
		// A BitmapDrawable shows that the downloaded image was decoded and set.
		assertTrue(image(gallery).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void aFlingShowsTheNextOrPreviousImageAndWrapsAtBothEnds() throws Exception {
		ImageGallery gallery = tap(showGrid(), 0);

		// A swipe from 40 to 280 moves right and goes back one image. From the first image, "The
		// terrace", it wraps to the last one. The next two leftward swipes go forward: they wrap
		// to "The terrace" and then reach "The stairway".
		fling(gallery, 40, 280);
		assertEquals("View over the gulf", caption(gallery));
		fling(gallery, 280, 40);
		assertEquals("The terrace", caption(gallery));
		fling(gallery, 280, 40);
		assertEquals("The stairway", caption(gallery));

		// The Cathedral with a second image, which has no caption: its caption hides, and shows
		// again with the next image that has one, whichever of the three views shows it
		Media untitled = new Media();
		untitled.key = "poi_cathedral";
		untitled.type = Media.TYPE_IMAGE;
		untitled.caption = "";
		untitled.url = "http://127.0.0.1:8765/img/tower_1.jpg";
		// Written straight into the app's database, so DataAdapter finds two images for the
		// Cathedral.
		untitled.insert(gallery.openOrCreateDatabase("fenlara.db", 0, null));
		// The item is read again so that the intent carries it with both images.
		Intent cathedral = new Intent().putExtra(ImageGallery.EXTRA_ITEM, DataAdapter.getInstance(gallery).getItem("poi_cathedral"));
		gallery = Robolectric.buildActivity(ImageGallery.class, cathedral).setup().get();
		// Starting on "The front", each leftward fling alternates the image. Even i lands on the
		// untitled image, whose caption is GONE; odd i lands back on "The front". After four
		// flings the gallery is on "The front" again.
		for (int i = 0; i < 4; i++) {
			fling(gallery, 280, 40);
			assertEquals(i % 2 == 0 ? View.GONE : View.VISIBLE, captionView(gallery).getVisibility());
		}
		assertEquals("The front", caption(gallery));
	}

	@Test
	public void twoFingersZoomNoFurtherOutThanTheFitAndADoubleTapResets() throws Exception {
		ImageGallery gallery = tap(showGrid(), 0);
		float fit = gallery.getMinZoomScale();
		// The 640 px wide image fits the 320 px wide screen
		assertEquals(0.5f, fit, 0.01f);

		// Going from 120 to 40 asks for a factor of 1/3. The minimum holds the scale at the fit.
		pinch(gallery, 120, 40);
		assertEquals(fit, scale(gallery), 0.001f);
		// Going from 40 to 120 through 80 scales by 2 and then by 1.5, a factor of 3 in all: 0.5
		// becomes 1.5.
		pinch(gallery, 40, 120);
		assertEquals(3 * fit, scale(gallery), 0.001f);

		// Two 50 ms taps at the same point, 150 ms apart, count as a double tap.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 150 * i, MotionEvent.ACTION_DOWN, 160, 200, 0));
			gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 150 * i + 50, MotionEvent.ACTION_UP, 160, 200, 0));
		}
		assertEquals(fit, scale(gallery), 0.001f);
	}

	/** The Bastion's grid once its thumbnails are shown. */
	private static GridView showGrid() throws Exception {
		// The grid is reached through MainActivity so that it sits inside the app's activity
		// stack, as a user would open it.
		MainActivity main = TestSupport.startApp();
		main.showImageGrid(DataAdapter.getInstance(main).getItem("poi_bastion"));
		final GridView thumbs = (GridView) TestSupport.top(main).findViewById(R.id.grid);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < thumbs.getChildCount(); i++)
					if (!(((ImageView) thumbs.getChildAt(i)).getDrawable() instanceof BitmapDrawable))
						return false;
				// With no children the loop passes trivially, so an empty grid must not count as
				// loaded.
				return thumbs.getChildCount() > 0;
			}
		});
		return thumbs;
	}

	/** The gallery that a tap on the thumbnail at the position opens. */
	private static ImageGallery tap(GridView thumbs, int position) {
		// The click only records an intent. Robolectric's getNextStartedActivity hands it back,
		// and setup() takes the gallery through create, start and resume.
		thumbs.getChildAt(position).performClick();
		Intent intent = shadowOf((android.app.Activity) thumbs.getContext()).getNextStartedActivity();
		return Robolectric.buildActivity(ImageGallery.class, intent).setup().get();
	}

	/** One finger swiped quickly across the screen. */
	private static void fling(ImageGallery gallery, float fromX, float toX) {
		// Four moves at 10 ms steps cover four fifths of the way, and the up event lands on toX
		// after 50 ms. For a 240 px swipe that is about 4.8 px per ms, fast enough to count as a
		// fling.
		long t = SystemClock.uptimeMillis();
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		for (int i = 1; i < 5; i++)
			gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 200, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 200, 0));
		// Idling the main looper for a second lets the flip and any posted work finish before the
		// caption is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Two fingers on a line, from one distance apart to another. */
	private static void pinch(ImageGallery gallery, float from, float to) {
		long t = SystemClock.uptimeMillis();
		float x = 160, y = 200;
		// The first finger goes down where twoFingers places pointer 0, so the pointer does not
		// jump when the second finger arrives.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - from / 2, y, 0));
		// The pointer index is packed into the action bits; index 1 marks the second finger going
		// down.
		gallery.dispatchTouchEvent(twoFingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, from));
		// The middle step is at the average distance, so the zoom comes in two steps, as a real
		// pinch would.
		gallery.dispatchTouchEvent(twoFingers(t, t + 20, MotionEvent.ACTION_MOVE, x, y, (from + to) / 2));
		gallery.dispatchTouchEvent(twoFingers(t, t + 30, MotionEvent.ACTION_MOVE, x, y, to));
		// The second finger lifts first, then the first finger lifts alone, ending the gesture.
		gallery.dispatchTouchEvent(twoFingers(t, t + 40, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, to));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - to / 2, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Builds a two-pointer event. The pointers have ids 0 and 1, sit on a horizontal line through
	 * (x, y), and are distance apart.
	 */
	private static MotionEvent twoFingers(long down, long time, int action, float x, float y, float distance) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x + (i == 0 ? -distance : distance) / 2;
			coords[i].y = y;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// After the coords come metaState and buttonState (0), x and y precision (1), then
		// deviceId, edgeFlags, source and flags (all 0).
		return MotionEvent.obtain(down, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static ImageView image(ImageGallery gallery) {
		return (ImageView) ((ViewFlipper) gallery.findViewById(R.id.flipper)).getCurrentView().findViewById(R.id.image);
	}

	private static String caption(ImageGallery gallery) {
		return captionView(gallery).getText().toString();
	}

	private static TextView captionView(ImageGallery gallery) {
		return (TextView) ((ViewFlipper) gallery.findViewById(R.id.flipper)).getCurrentView().findViewById(R.id.text);
	}

	private static float scale(ImageGallery gallery) {
		float[] values = new float[9];
		image(gallery).getImageMatrix().getValues(values);
		// Only the x scale is read, because the pinch scales both axes by the same factor.
		return values[Matrix.MSCALE_X];
	}
}
