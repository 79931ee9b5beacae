/*
 * Sends the database generation time to Google Analytics, setting the tracker's context first.
 */
package com.fenlara.lib.util;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

public class Tracking {
	
	public static void timingDbGen(Long time, Context c) {
		EasyTracker.getInstance().setContext(c);
		EasyTracker.getTracker().trackTiming("resources", time, "dbgeneration", null);
	}
}
