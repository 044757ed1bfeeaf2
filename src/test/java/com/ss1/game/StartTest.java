/*
 * Checks what one launch does: the application class, and the activity known to Unity and
 * ApplicationContext. It also checks both channel SDK init calls with their manifest settings, the
 * two channel listeners, the ad page for the launcher activity, and a delayed announcement.
 */
package com.ss1.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.JalreVex.Android.ApplicationContext;
import com.baidu.gamesdk.BDGameSDK;
import com.torberio.game.proxy.XMActivityStubImpl;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends GameTestBase {

	@Test
	public void launcherStartsTheGameAndInitsTheChannelWithTheManifestSettings() {
		AbcActivity activity = startGame().get();

		assertTrue(RuntimeEnvironment.getApplication() instanceof AbcApplication);
		assertSame(activity, UnityPlayer.currentActivity);
		assertSame(activity, ApplicationContext.getContext());
		// The SDK's own log lines carry the values read from the manifest at init.
		assertTrue(logs("BDGameSDK").contains("oldDKSdkSetting dkAppId=3206 dkAppKey=dkP9sLm2Hc"));
		assertTrue(logs("BDGameSDK").contains(
				"init appId=8807113 appKey=kXq3AuGdU5jEuS1v domain=RELEASE orientation=LANDSCAPE"));
		assertTrue(XMActivityStubImpl.isInited);
		assertNotNull(BDGameSDK.getSuspendWindowChangeAccountListener());
		assertNotNull(BDGameSDK.getSessionInvalidListener());
		assertTrue(logs("BDGameSDK").contains("ad page for com.ss1.game.AbcActivity"));

		// Looper time is virtual: there is no announcement at 1.9 s and exactly one after 2.0 s,
		// so its delay is over 1.9 s and at most 2.0 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(0, logs("BDGameSDK").stream().filter(m -> m.equals("announcement shown")).count());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, logs("BDGameSDK").stream().filter(m -> m.equals("announcement shown")).count());
	}
}
