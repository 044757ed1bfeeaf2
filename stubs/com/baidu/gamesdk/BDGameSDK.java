// Stand-in for the Baidu channel SDK (sign-in, billing, ads); see README.md. No channel server is
// reached: it keeps the settings and listeners it is handed, signs in with a uid and token it makes,
// answers every payment as unpaid and logs all it is told.
package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

import java.util.Random;
import java.util.UUID;

public class BDGameSDK {
	static final String TAG = "BDGameSDK";
	private static final int RESULT_UNPAID = -30;

	private static BDGameSDKSetting setting; // set by a good init
	private static String loginUid;
	private static String loginAccessToken;
	private static IResponse<Void> changeAccountListener;
	private static IResponse<Void> sessionInvalidListener;

	public static void oldDKSdkSetting(String dkAppId, String dkAppKey) {
		Log.i(TAG, "oldDKSdkSetting dkAppId=" + dkAppId + " dkAppKey=" + dkAppKey);
	}

	public static void init(Activity activity, BDGameSDKSetting s, IResponse<Void> response) {
		Log.i(TAG, "init appId=" + s.appID + " appKey=" + s.appKey + " domain=" + s.domain
				+ " orientation=" + s.orientation);
		boolean good = s.appID != 0 && s.appKey != null && s.appKey.length() > 0;
		setting = good ? s : null;
		response.onResponse(good ? 0 : -10, good ? "init success" : "no app id or key", null);
	}

	public static void getAnnouncementInfo(Activity activity) {
		Log.i(TAG, "announcement shown");
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	/** The listener that the float window's account switch answers. */
	public static IResponse<Void> getSuspendWindowChangeAccountListener() {
		return changeAccountListener;
	}

	/** The listener that an expired session answers. */
	public static IResponse<Void> getSessionInvalidListener() {
		return sessionInvalidListener;
	}

	public static void login(IResponse<Void> response) {
		if (setting == null) {
			response.onResponse(-20, "not initialised", null);
			return;
		}
		loginUid = String.valueOf(100000000 + new Random().nextInt(900000000));
		loginAccessToken = UUID.randomUUID().toString().replace("-", "");
		response.onResponse(0, "login success", null);
	}

	public static String getLoginUid() {
		return loginUid;
	}

	public static String getLoginAccessToken() {
		return loginAccessToken;
	}

	public static void logout() {
		loginUid = null;
		loginAccessToken = null;
		Log.i(TAG, "logout");
	}

	public static void pay(String orderId, String productName, int totalPrice, int count, String notifyUrl,
			IResponse<Void> response) {
		Log.i(TAG, "pay orderId=" + orderId + " product=" + productName + " total=" + totalPrice
				+ " count=" + count + " notifyUrl=" + notifyUrl);
		response.onResponse(RESULT_UNPAID, "order " + orderId + " unpaid", null);
	}

	public static void submitGameData(String data) {
		Log.i(TAG, "game data " + data);
	}

	public static void closeFloatView(Activity activity) {
		Log.i(TAG, "float view closed");
	}

	public static void destroy() {
		setting = null;
		logout();
		Log.i(TAG, "destroyed");
	}
}
