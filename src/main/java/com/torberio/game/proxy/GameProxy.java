/*
 * Single facade between the game and the channel. Lifecycle hooks go to the XMActivityStubImpl it
 * owns, while login, logout and the user listener go to the XMUserManagerImpl singleton. Pay and
 * role data go straight to BDGameSDK, with pay turning the SDK's result code into PayCallBack
 * calls. Exit answers at once through onNo3rdExiterProvide without showing anything.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;

/** The game's one entry to the channel: lifecycle, user, pay, exit and role data. */
public class GameProxy {
	/**
	 * Created by the first getInstance() call and then kept for the process.
	 */
	private static GameProxy instance;
	private final XMActivityStubImpl activityStub = new XMActivityStubImpl();

	public static GameProxy getInstance() {
		if (instance == null)
			instance = new GameProxy();
		return instance;
	}

	public void applicationInit(Activity context) {
		activityStub.applicationInit(context);
	}

	public void onCreate(Activity context) {
		activityStub.onCreate(context);
	}

	public void onResume(Activity context) {
		activityStub.onResume(context);
	}

	public void onPause(Activity context) {
		activityStub.onPause(context);
	}

	public void onStop(Activity context) {
		activityStub.onStop(context);
	}

	public void onRestart(Activity context) {
		activityStub.onRestart(context);
	}

	public void onNewIntent(Intent intent) {
		activityStub.onNewIntent(intent);
	}

	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		activityStub.onActivityResult(context, requestCode, resultCode, data);
	}

	public void onDestroy(Activity context) {
		activityStub.onDestroy(context);
	}

	public void applicationDestroy(Activity context) {
		activityStub.applicationDestroy(context);
	}

	/**
	 * The listener must be set before login or logout, since XMUserManagerImpl calls it with no
	 * null check.
	 */
	public void setUserListener(Activity context, XMUserListener listener) {
		XMUserManagerImpl.getInstance().setUserListener(context, listener);
	}

	public void login(Activity context, Object customParams) {
		XMUserManagerImpl.getInstance().login(context, customParams);
	}

	public void logout(Activity context, Object customParams) {
		XMUserManagerImpl.getInstance().logout(context, customParams);
	}

	public void pay(Context context, int total, String unitName, int count, String orderId,
			String callBackUrl, final PayCallBack callBack) {
		// The SDK takes the arguments in another order: orderId, unitName, total, count,
		// callBackUrl; PayTest's log shows total=600 count=1 for "60 gems".
		BDGameSDK.pay(orderId, unitName, total, count, callBackUrl, new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// Only result code 0 is success; any other code reaches onFail with the SDK's
				// description, such as the "order N unpaid" text PayTest expects.
				if (resultCode == 0)
					callBack.onSuccess(resultDesc);
				else
					callBack.onFail(resultDesc);
			}
		});
	}

	/** This channel has no exit screen of its own. */
	public void exit(Activity context, XMExitCallback callback) {
		callback.onNo3rdExiterProvide();
	}

	public void setExtData(Activity context, String extData) {
		BDGameSDK.submitGameData(extData);
	}
}
