package com.fenlara.lib;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets Robolectric host activities embedded in an ActivityGroup as Android does (see
 * robolectric.properties): Robolectric's own shadows keep a child's parent apart, finish it
 * without telling the parent, and answer ActivityGroup.getCurrentActivity() and
 * TabActivity.getTabHost() from fields of their own.
 */
public class HostShadows {

	/**
	 * A child knows its parent, and its finish() reaches the parent as finishFromChild().
	 */
	@Implements(Activity.class)
	public static class EmbeddedActivity extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			// Read from the framework's own field, so the answer is whatever the hosting group set
			// there.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}

		@Implementation
		protected void finish() {
			// A child's finish goes to its parent, which decides what finishing the child means.
			if (getParent() != null)
				getParent().finishFromChild(realActivity);
			else
				super.finish();
		}
	}

	/** ActivityGroup and TabActivity run their own code on top of that. */
	@Implements(ActivityGroup.class)
	public static class Group extends EmbeddedActivity {
	}

	/**
	 * Extends Group so a TabActivity is hosted both as a group and as an embedded child.
	 */
	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	/**
	 * TabHost and its tabs run their own code too, so a tab's activity starts in the TabActivity.
	 */
	@Implements(TabHost.class)
	public static class TabHostView extends ShadowViewGroup {
	}

	/**
	 * An empty shadow, so the real TabSpec code runs.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class TabSpec {
	}

	/**
	 * Android 15 asks, for each activity it launches, whether it is an SDK sandbox activity; for
	 * a child of an ActivityGroup it asks the system context, which Robolectric's ActivityThread
	 * lacks. None of this app's activities is one.
	 */
	@Implements(SdkSandboxActivityAuthority.class)
	public static class SdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// False for every intent, so the launch path never reaches the system context.
			return false;
		}
	}
}
