/*
 * Wrappers over android.util.Log that tag every message "GameProxy", the tag KodSDKTest filters
 * channel messages by.
 */
package com.torberio.game.proxy.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "GameProxy";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String msg, Throwable tr) {
		Log.i(TAG, msg, tr);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
