// Stand-in for the Baidu channel SDK's analytics; see README.md. It logs what it is told.
package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

public class ActivityAnalytics {
	public ActivityAnalytics(Activity activity) {
		Log.i(BDGameSDK.TAG, "analytics for " + activity.getLocalClassName());
	}

	public void onResume() {
		Log.i(BDGameSDK.TAG, "analytics onResume");
	}

	public void onPause() {
		Log.i(BDGameSDK.TAG, "analytics onPause");
	}
}
