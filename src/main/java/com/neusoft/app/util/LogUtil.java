/*
 * Writes error and info lines under one tag; String.valueOf logs a null message as "null".
 */
package com.neusoft.app.util;

import android.util.Log;

/**
 * Log output under one tag.
 */
public class LogUtil {

	private static final String TAG = "neusoft";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
