/*
 * Keeps a process-wide Context and an optional launch Activity in static fields, so helpers such
 * as KodConfig can reach assets, files and manifest data without being passed a Context.
 * initialize must run before anything calls getContext, restart or the config loader.
 */
package com.JalreVex.Android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class ApplicationContext {

	private static Context contextSingleton;
	private static Activity lauchActivity;

	static public void initialize(Context context) {
		contextSingleton = context;
	}

	static public Context getContext() {
		return contextSingleton;
	}

	/**
	 * Starts a fresh instance of the stored context's own class with CLEAR_TOP and NEW_TASK, then
	 * ends the current process with System.exit(0).
	 */
	static public void restart() {
		Intent restartIntent = new Intent(contextSingleton, contextSingleton.getClass());
		restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		contextSingleton.startActivity(restartIntent);
		System.exit(0);
	}

	static public void initLauchActivity(Activity activity) {
		lauchActivity = activity;
	}

	/**
	 * Falls back to Unity's current activity when initLauchActivity was never called.
	 */
	static public Activity getLauchActivity() {
		if(lauchActivity != null)
			return lauchActivity;
		else
			return UnityPlayer.currentActivity;
	}

	/**
	 * Returns the string form of a manifest meta-data value, or null when the key is absent or the
	 * package lookup throws NameNotFoundException.
	 */
	static public String getManifestMeta(Context context, String key) {
		ApplicationInfo appInfo;
		String value = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Object obj = appInfo.metaData.get(key);
            if (obj == null) {
                Log.d("JALREVEX", "not found meta key = " + key);
            } else {
                value = obj.toString();
            }
        }
        catch (PackageManager.NameNotFoundException e) {
        	Log.d("JALREVEX", "NameNotFoundException : not found meta key = " + key );
        }
        return value;
	}
}
