/*
 * Hands each lifecycle event of the Unity player activity on to KodSDK, always after the super
 * call, so the Unity player has handled the event before the channel sees it.
 */
package com.ss1.game;

import android.content.Intent;
import android.os.Bundle;

import com.JalreVex.Android.ApplicationContext;
import com.JalreVex.Platform.Kod.KodSDK;
import com.unity3d.player.UnityPlayerActivity;

/** The launcher activity: the Unity player, with its lifecycle handed to the channel through KodSDK. */
public class AbcActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ApplicationContext learns the activity before KodSDK.onCreate runs; StartTest expects
		// getContext() to return this activity afterwards.
		ApplicationContext.initialize(this);
		KodSDK.onCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		KodSDK.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		KodSDK.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		KodSDK.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		KodSDK.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		KodSDK.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		KodSDK.onActivityResult(requestCode, resultCode, data);
	}
}
