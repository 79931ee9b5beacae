package com.fenlara.lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.widget.GenericListActivity;
import com.fenlara.lib.widget.TabBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import stub.StandInServer;

/**
 * The start: launches the app as Android does (README: mvn -q test -Dtest=AppStart), prints what
 * the main screen shows and writes a screenshot of it to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Started before the app, so the app's first requests find it.
		StandInServer.start();
		// Native graphics looks its NIO classes up once; done first from an image-loading thread
		// it sometimes fails and aborts the JVM ("Class not found: java/nio/...Buffer")
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		// Starts the app only after the one-off NIO lookup above.
		MainActivity main = TestSupport.startApp();

		TabBar tabBar = (TabBar) main.findViewById(com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R.id.tabbar);
		StringBuilder tabs = new StringBuilder("Tabs:");
		// Runs until getButtonContainerAt gives null instead of asking for a tab count.
		for (int i = 0; tabBar.getButtonContainerAt(i) != null; i++)
			tabs.append(tabBar.getButtonAt(i).isChecked() ? " [" : "  ").append(tabBar.getButtonAt(i).getText()).append(tabBar.getButtonAt(i).isChecked() ? "]" : "");
		System.out.println(tabs);

		// The home screen is the current child of the main activity group.
		GenericListActivity home = (GenericListActivity) main.getLocalActivityManager().getCurrentActivity();
		System.out.println("Screen: " + home.getClass().getSimpleName());
		for (BaseItem item : home.getList())
			System.out.println("  " + item.title + (item.summary != null ? " - " + item.summary : ""));

		View screen = main.getWindow().getDecorView();
		// Drawn at the decor view's laid-out size. A zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, or this throws FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/screenshot.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/screenshot.png");
		StandInServer.stop();
	}
}
