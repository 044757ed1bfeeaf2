/*
 * Robolectric tests of ExitDialog's reply to Unity and of ApplicationContext's launch activity and
 * manifest meta-data lookup.
 */
package com.ss1.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.JalreVex.Android.ApplicationContext;
import com.JalreVex.Android.ExitDialog;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AndroidHelpersTest extends GameTestBase {

	@Test
	public void exitDialogAnswersUnityForBothButtons() {
		startGame();
		ExitDialog.show("Exit", "Leave the game?", "OK", "Cancel");
		// The dialog can only be clicked once the main looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		click(AlertDialog.BUTTON_POSITIVE);
		ExitDialog.show("Exit", "Leave the game?", "OK", "Cancel");
		shadowOf(Looper.getMainLooper()).idle();
		click(AlertDialog.BUTTON_NEGATIVE);

		// Unity messages are logged as receiver.method(json); OK answered ["true"] and Cancel
		// ["false"], in click order.
		assertEquals(Arrays.asList("JalreVexAndroid.AlertDialogResponse([\"true\"])",
				"JalreVexAndroid.AlertDialogResponse([\"false\"])"), logs("Unity"));
	}

	@Test
	public void launchActivityFallsBackToUnitysAndManifestMetaIsRead() {
		Activity game = startGame().get();
		// With no activity set, getLauchActivity returns the launched game; a set one takes over
		// until it is cleared again with null.
		ApplicationContext.initLauchActivity(null);
		assertSame(game, ApplicationContext.getLauchActivity());
		Activity other = Robolectric.buildActivity(Activity.class).get();
		ApplicationContext.initLauchActivity(other);
		assertSame(other, ApplicationContext.getLauchActivity());
		ApplicationContext.initLauchActivity(null);

		// Meta-data comes from the manifest; an unknown key gives null, not a default.
		assertEquals("20101", ApplicationContext.getManifestMeta(ApplicationContext.getContext(), "KOD_CHANNEL_ID"));
		assertNull(ApplicationContext.getManifestMeta(ApplicationContext.getContext(), "NO_SUCH_KEY"));
	}
}
