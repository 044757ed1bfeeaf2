/*
 * Tests KodSDK end to end under Robolectric: lifecycle events reaching the channel, initialize
 * replying to Unity, and both answers to the exit dialog. Checks read the captured log, where the
 * channel's messages are those tagged GameProxy or BDGameSDK. Each step must appear there as
 * consecutive messages in the given order.
 */
package com.ss1.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.JalreVex.Platform.Kod.KodSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class KodSDKTest extends GameTestBase {

	/**
	 * Passes when the events form one unbroken run, in order, inside the channel messages, and
	 * otherwise fails showing all of them; for example [a, b] is found in [x, a, b] but not in [a,
	 * x, b].
	 */
	private static void assertChannelSaw(String... events) {
		List<String> channel = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.tag.equals("GameProxy") || item.tag.equals("BDGameSDK"))
				channel.add(item.msg);
		assertNotEquals(channel.toString(), -1, Collections.indexOfSubList(channel, Arrays.asList(events)));
	}

	@Test
	public void lifecycleReachesTheChannelStub() {
		ActivityController<AbcActivity> game = startGame();
		// Resume reaches analytics before the ad page, while pause below reaches the ad page
		// first.
		assertChannelSaw("~~~~onResume", "analytics onResume", "ad page onResume");
		game.pause();
		assertChannelSaw("~~~~onPause", "ad page onPause", "analytics onPause");
		game.stop();
		assertChannelSaw("~~~~onStop", "ad page onStop");
		game.restart();
		// From restart on, only the base stub's stat lines are checked.
		assertChannelSaw("stat onRestart");
		Intent intent = new Intent("again");
		game.newIntent(intent);
		assertChannelSaw("stat onNewIntent " + intent);
		game.get().startActivityForResult(intent, 7);
		// receiveResult delivers the result to onActivityResult; RESULT_OK is -1, hence "7 -1".
		shadowOf(game.get()).receiveResult(intent, Activity.RESULT_OK, null);
		assertChannelSaw("stat onActivityResult 7 -1");
	}

	@Test
	public void initializeAnswersUnity() {
		startGame();
		KodSDK.initialize();
		assertTrue(logs("Unity").contains("JalreVexAndroid.KodInitializeResponse([])"));
	}

	@Test
	public void exitConfirmedAnswersTrueAndShutsDown() {
		Activity activity = startGame().get();
		// With a null title and cancel text, the title shows empty and the negative button is
		// hidden, leaving OK as the only choice.
		KodSDK.exit(null, "Leave the game?", "OK", null);
		shadowOf(Looper.getMainLooper()).idle();

		ShadowAlertDialog shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("", shown.getTitle().toString());
		assertEquals("Leave the game?", shown.getMessage().toString());
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		click(AlertDialog.BUTTON_POSITIVE);

		assertTrue(logs("Unity").contains("JalreVexAndroid.AlertDialogResponse([\"true\"])"));
		// Confirming tears the channel down in this order and finishes the activity.
		assertChannelSaw("ad page onDestroy", "stat applicationDestroy", "float view closed", "logout", "destroyed");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitCancelledAnswersFalseAndPlayGoesOn() {
		Activity activity = startGame().get();
		KodSDK.exit("Exit", "Leave the game?", "OK", "Cancel");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Exit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// Cancel closes the dialog and answers false, and the game keeps running.
		AlertDialog dialog = click(AlertDialog.BUTTON_NEGATIVE);

		assertTrue(logs("Unity").contains("JalreVexAndroid.AlertDialogResponse([\"false\"])"));
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
