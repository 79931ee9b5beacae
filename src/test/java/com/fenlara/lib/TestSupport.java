package com.fenlara.lib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * Runs the app's background work to an end in Robolectric: the UI thread's queue is run while
 * the AsyncTasks and download threads finish.
 */
public class TestSupport {

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The wait gives up after 60 seconds. Each round runs the UI queue and then sleeps 20 ms,
		// so that the background threads can finish.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle runs whatever the last background step posted. For the same reason,
		// waitFor(() -> true) simply runs the queue once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the app as the launcher does and returns the main screen once the database is
	 * built and the Home list is shown.
	 */
	public static MainActivity startApp() throws Exception {
		final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		// The splash hands over by starting the main screen. That intent, extras included, is used
		// to build it.
		Intent next = shadowOf(splash).getNextStartedActivity();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return listShown(main);
			}
		});
		return main;
	}

	/**
	 * The screen on top of the main screen's stack.
	 */
	public static android.app.Activity top(MainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Whether the screen on top is a list whose rows are loaded.
	 */
	public static boolean listShown(MainActivity main) {
		// A non-null adapter means the rows are loaded. A failed feed leaves it null.
		return top(main) instanceof com.fenlara.lib.widget.GenericListActivity
				&& ((com.fenlara.lib.widget.GenericListActivity) top(main)).getListAdapter() != null;
	}
}
