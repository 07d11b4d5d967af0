package com.tms.sdk.common.util;

import android.util.Log;

/**
 * The SDK's log: every message goes to logcat under the "TMS" tag, at the level the method names.
 */
public class CLog {
	private static final String TAG = "TMS";

	public static void verbose(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void warn(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		debug(msg);
	}

	public static void i(String msg) {
		info(msg);
	}

	public static void w(String msg) {
		warn(msg);
	}

	public static void e(String msg) {
		error(msg);
	}
}
