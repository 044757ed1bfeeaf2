/*
 * Base lifecycle hooks that do nothing but write "stat <event>" at debug level under the GameProxy
 * tag; KodSDKTest compares these exact texts, so changing the wording breaks it.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;

import com.torberio.game.proxy.util.LogUtils;

/**
 * The activity's lifecycle as GameProxy hands it on; each hook records the event, and the
 * channel's stub adds its own work.
 */
public abstract class XMStatActivityStub {

	private void stat(String event) {
		LogUtils.d("stat " + event);
	}

	public void applicationInit(Activity context) {
		stat("applicationInit");
	}

	public void onCreate(Activity context) {
		stat("onCreate");
	}

	public void onResume(Activity context) {
		stat("onResume");
	}

	public void onPause(Activity context) {
		stat("onPause");
	}

	public void onStop(Activity context) {
		stat("onStop");
	}

	public void onRestart(Activity context) {
		stat("onRestart");
	}

	/**
	 * The intent's toString() is part of the text; the test builds the expected line from the same
	 * Intent object.
	 */
	public void onNewIntent(Intent intent) {
		stat("onNewIntent " + intent);
	}

	/**
	 * Only the two codes are logged, not the data Intent; RESULT_OK prints as -1.
	 */
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		stat("onActivityResult " + requestCode + " " + resultCode);
	}

	public void onDestroy(Activity context) {
		stat("onDestroy");
	}

	public void applicationDestroy(Activity activity) {
		stat("applicationDestroy");
	}
}
