/*
 * Checks the Update tab's flow against the summary served by StandInServer. Before each test, the
 * configuration's updatesAvailable flag is reset, the app is started and tab 3 is opened. checkNow
 * then asserts the starting label and presses the check button. The tests follow the check to the
 * "update now" state, the store link and its error dialog, the "no download" case, and one check
 * over a screen rotation.
 */
package com.fenlara.lib.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.MainActivity;
import com.fenlara.lib.TestSupport;
import com.fenlara.lib.data.ConfigManager;
import com.fenlara.lib.widget.TabBar;
import com.fenlara.lib.widget.TabButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import stub.StandInServer;

/**
 * The Update tab against the stand-in server's summary (latestBuild 2; the app is build 1).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Set anew before each test; the helper and tests read the tab's screen through it.
	 */
	private MainActivity main;
	private TabBar tabBar;

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Before
	public void openTheUpdateTab() throws Exception {
		// Reset before the app starts, so a value left by another test does not carry over into
		// this one.
		ConfigManager.getInstance().updatesAvailable = false;
		main = TestSupport.startApp();
		tabBar = (TabBar) main.findViewById(R.id.tabbar);
		// Index 3 is the Update tab.
		tabBar.getButtonAt(3).performClick();
	}

	@Test
	public void aNewerBuildShowsTheBadgeAndUpdateNow() throws Exception {
		final Button button = checkNow();
		// The check runs in the background; the wait ends when the button's label turns to "update
		// now".
		TestSupport.waitFor(() -> button.getText().equals(main.getString(R.string.update_update_now)));
		// A newer build also shows the badge on tab 3.
		assertEquals(View.VISIBLE, tabBar.getButtonContainerAt(3).findViewById(R.id.badge).getVisibility());
		assertEquals(main.getString(R.string.update_available), ((TextView) TestSupport.top(main).findViewById(R.id.update_text)).getText());

		// "Update now" opens the app's store listing
		button.performClick();
		// The store intent's data is the market URI for the app's own package.
		assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

		// No store app here: the error dialog
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checking on, the shadow fails the start when no app takes the intent, so
		// the error dialog appears.
		button.performClick();
		assertEquals(main.getString(R.string.update_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// The tab opens again in the "update now" state
		tabBar.getButtonAt(0).performClick();
		// Leaving the tab and coming back builds the Update screen again; it starts in the "update
		// now" state.
		tabBar.getButtonAt(3).performClick();
		assertEquals(main.getString(R.string.update_update_now), ((Button) TestSupport.top(main).findViewById(R.id.checknow)).getText());
	}

	@Test
	public void theSameBuildHidesTheBadgeAndSaysSo() throws Exception {
		PackageInfo installed = shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName());
		// Installed build 2 equals the summary's latest build.
		installed.versionCode = 2;
		// The badge is shown first, so that the check is seen hiding it.
		tabBar.showBadge(3);

		checkNow();
		// The check runs in the background and shows its dialog when it ends.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.update_nodownload), shadowOf(dialog).getMessage());
		assertEquals(View.INVISIBLE, tabBar.getButtonContainerAt(3).findViewById(R.id.badge).getVisibility());
	}

	@Test
	public void aCheckRunningWhenTheScreenTurnsIsTheOnlyOne() {
		// The checks are held, so that they are still running when the screen turns
		List<Runnable> checks = new ArrayList<Runnable>();
		// Submitted checks are collected in the list instead of run, so each press adds one
		// runnable and none finishes.
		ShadowPausedAsyncTask.overrideExecutor(checks::add);
		// The screen is built alone, with only the summary URL in its options.
		ActivityController<UpdateActivity> screen = Robolectric.buildActivity(UpdateActivity.class,
				new Intent().putExtra(TabButton.EXTRA_OPTIONS, "{\"summaryUrl\": \"http://127.0.0.1:8765/update/summary.json\"}")).setup();
		screen.get().findViewById(R.id.checknow).performClick();
		// Destroys and rebuilds the activity, as a screen rotation does, while the first check is
		// still queued.
		screen.recreate();
		screen.get().findViewById(R.id.checknow).performClick();
		// The press on the rebuilt screen started no second check.
		assertEquals(1, checks.size());
	}

	private Button checkNow() {
		Button button = (Button) TestSupport.top(main).findViewById(R.id.checknow);
		// The button starts out with the "check now" label.
		assertEquals(main.getString(R.string.update_check_now), button.getText());
		button.performClick();
		return button;
	}
}
