package com.fenlara.lib;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Android 15 asks, for each activity it launches, whether it is an SDK sandbox activity; when an
 * ActivityGroup launches a child, it asks the system context, which Robolectric's ActivityThread
 * lacks. None of this app's activities is one.
 */
@Implements(SdkSandboxActivityAuthority.class)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
