/*
 * Tests the KodSDK sign-in and sign-out path against the channel stubs. Each test starts the game,
 * signs in, acts, then matches or counts the "Unity" log lines.
 */
package com.ss1.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.JalreVex.Platform.Kod.KodSDK;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UserTest extends GameTestBase {
	private static final String LOGOUT = "JalreVexAndroid.KodLogoutResponse([])";

	private static void login() {
		KodSDK.login();
		// Runs tasks queued on the main looper, so any answer posted there is logged before the
		// asserts read the logs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long logouts() {
		// Counts only exact logout messages, and the count grows through a test, so later asserts
		// expect running totals.
		return logs("Unity").stream().filter(LOGOUT::equals).count();
	}

	@Test
	public void loginAnswersUnityWithTheChannelUserAndAFailureIsLogged() {
		startGame();
		login();
		// The stub makes a new random uid and token at each sign-in, so the expected message is
		// built from the current ones.
		String uid = BDGameSDK.getLoginUid();
		assertTrue(logs("Unity").contains("JalreVexAndroid.KodLoginResponse([\" \",\"" + uid + "\",\"" + uid + "\",\""
				+ BDGameSDK.getLoginAccessToken() + "\",\"p2606\",\"baidu\",\"102\",20101])"));

		KodSDK.onDestroy(); // the channel SDK is gone: its sign-in refuses
		login();
		assertTrue(logs("KodSDK").contains("onLoginFailed reason: not initialised"));
	}

	@Test
	public void logoutAnswersUnity() {
		startGame();
		login();
		KodSDK.logout();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(BDGameSDK.getLoginUid());
		assertEquals(1, logouts());
	}

	@Test
	public void channelListenersLogOutOnTheirCodesOnly() {
		startGame();
		login();
		IResponse<Void> accountSwitch = BDGameSDK.getSuspendWindowChangeAccountListener();
		IResponse<Void> session = BDGameSDK.getSessionInvalidListener();

		// Code -1 only shows a toast, 0 and -21 each log out, and the session listener logs out
		// only on 0.
		accountSwitch.onResponse(-1, "switch failed", null);
		assertEquals("切换帐号失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, logouts());
		accountSwitch.onResponse(0, "other account", null);
		assertEquals(1, logouts());
		accountSwitch.onResponse(-21, "anonymous account", null);
		assertEquals(2, logouts());
		session.onResponse(1, "other", null);
		assertEquals(2, logouts());
		session.onResponse(0, "session invalid", null);
		assertEquals(3, logouts());
	}
}
