/*
 * Thin wrapper over android.util.Log; debug and info go out only when the fixed tag is loggable at
 * that level, while warnings and errors always do.
 */
package com.fenlara.lib.util;

public class Log {

	private static final String TAG = "Map2App";

	public static void d(String tag, String msg) {
		// Gating checks the fixed tag, not the caller's tag.
		if (android.util.Log.isLoggable(TAG,android.util.Log.DEBUG) ) {
			android.util.Log.d(tag, msg);
		}
	}
	
	public static void i(String tag, String msg) {
		if (android.util.Log.isLoggable(TAG,android.util.Log.INFO) ) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg, Exception e) {
		android.util.Log.w(tag, msg, e);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}
	
	public static void w(String msg) {
		android.util.Log.w(TAG, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
	
	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}
}
