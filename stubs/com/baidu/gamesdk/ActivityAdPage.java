// Stand-in for the Baidu channel SDK's ad page; see README.md. It shows no ad and logs what it is told.
package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

public class ActivityAdPage {
	public interface Listener {
		void onClose();
	}

	public ActivityAdPage(Activity activity, Listener listener) {
		Log.i(BDGameSDK.TAG, "ad page for " + activity.getLocalClassName());
	}

	public void onResume() {
		Log.i(BDGameSDK.TAG, "ad page onResume");
	}

	public void onPause() {
		Log.i(BDGameSDK.TAG, "ad page onPause");
	}

	public void onStop() {
		Log.i(BDGameSDK.TAG, "ad page onStop");
	}

	public void onDestroy() {
		Log.i(BDGameSDK.TAG, "ad page onDestroy");
	}
}
