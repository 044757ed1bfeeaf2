/*
 * Reads the external storage's root path, and whether that storage is mounted for writing.
 */
package com.JalreVex.Android;

import android.os.Environment;

public class Device {

	static public String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	static public boolean IsExternalStorageWriteable() {
		// A read-only mount is a different state, so it reports false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
