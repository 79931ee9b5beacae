package com.fenlara.lib.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StandInServer;

/**
 * The Update tab against the stand-in server's summary (latestBuild 2; the app is build 1).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private MainActivity main;
	private TabBar tabBar;

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Before
	public void openTheUpdateTab() throws Exception {
		ConfigManager.getInstance().updatesAvailable = false;
		main = TestSupport.startApp();
		tabBar = (TabBar) main.findViewById(R.id.tabbar);
		tabBar.getButtonAt(3).performClick();
	}

	@Test
	public void aNewerBuildShowsTheBadgeAndUpdateNow() throws Exception {
		final Button button = checkNow();
		TestSupport.waitFor(() -> button.getText().equals(main.getString(R.string.update_update_now)));
		assertEquals(View.VISIBLE, tabBar.getButtonContainerAt(3).findViewById(R.id.badge).getVisibility());
		assertEquals(main.getString(R.string.update_available), ((TextView) TestSupport.top(main).findViewById(R.id.update_text)).getText());

		// "Update now" opens the app's store listing
		button.performClick();
		assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

		// No store app here: the error dialog
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		button.performClick();
		assertEquals(main.getString(R.string.update_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// The tab opens again in the "update now" state
		tabBar.getButtonAt(0).performClick();
		tabBar.getButtonAt(3).performClick();
		assertEquals(main.getString(R.string.update_update_now), ((Button) TestSupport.top(main).findViewById(R.id.checknow)).getText());
	}

	@Test
	public void theSameBuildHidesTheBadgeAndSaysSo() throws Exception {
		PackageInfo installed = shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName());
		installed.versionCode = 2;
		tabBar.showBadge(3);

		checkNow();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.update_nodownload), shadowOf(dialog).getMessage());
		assertEquals(View.INVISIBLE, tabBar.getButtonContainerAt(3).findViewById(R.id.badge).getVisibility());
	}

	private Button checkNow() {
		Button button = (Button) TestSupport.top(main).findViewById(R.id.checknow);
		assertEquals(main.getString(R.string.update_check_now), button.getText());
		button.performClick();
		return button;
	}
}
