/*
 * Stand-in for the com.hl utility library's Log (not served by any registry): forwards to
 * android.util.Log.
 */
package com.hl.util;

public class Log {

	private static final String DEBUG_TAG = "debug";

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}

	public static void debug(String msg) {
		android.util.Log.d(DEBUG_TAG, msg);
	}
}
