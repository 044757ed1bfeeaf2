/*
 * Runs one Robolectric test as a command-line program that plays a whole session against the
 * game's Android layer. The session covers launch, config load, channel init and login, role data,
 * a purchase through PayServer, and the exit dialog, whose title, message and button texts are
 * printed. Between steps the main looper is pumped in real time, so replies that other threads
 * post to it get handled.
 */
package com.ss1.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.JalreVex.Android.KodConfig;
import com.JalreVex.Platform.Kod.KodSDK;
import com.ss1.game.AbcActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import paysvc.PayServer;

/**
 * The README's start command: plays the Unity host's part. It starts the pay server stand-in and
 * the launcher activity under Robolectric, then calls what the game's C# calls, printing the
 * Android log as it goes.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	/**
	 * JUnitCore runs the test outside an IDE; every failure's trace is printed, and the exit
	 * status is 0 only if all tests passed.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(UnityHostExample.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private static void idle(long millis) throws InterruptedException {
		// Runs the main looper every 10 ms until the wall-clock time is up, so results posted to
		// the main thread from other threads are handled; idle(2500) gives at most about 250
		// rounds.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10))
			shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		PayServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Robolectric.buildActivity(AbcActivity.class, launch).setup();
		idle(2500);

		KodConfig.loadConfig();
		System.out.println("KodConfig: publisher=" + KodConfig.getPublisher() + " server=" + KodConfig.getServerIP()
				+ ":" + KodConfig.getServerPort() + " channelId=" + KodConfig.getChannelId());
		KodSDK.initialize();
		KodSDK.login();
		idle(100);
		KodSDK.upLoadGameData(1, 10001L, "Hero", 12, 3, "Server 3", 500, 2, null);
		idle(100);
		// The longer wait after pay covers the order request to the pay server that comes before
		// the billing call.
		KodSDK.pay(1, 10001L, 3, "gem_60", 6, "channel-user", 600, "60 gems", 1);
		idle(2000);
		KodSDK.exit("Exit", "Leave the game?", "OK", "Cancel");
		idle(100);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		ShadowAlertDialog shown = shadowOf(dialog);
		System.out.println("Exit dialog: [" + shown.getTitle() + "] " + shown.getMessage() + " [" + ok.getText()
				+ "] [" + cancel.getText() + "]");
	}
}
