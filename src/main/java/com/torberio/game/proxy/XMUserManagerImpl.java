/*
 * Singleton that starts the channel SDK's login and maps its result onto the one stored
 * XMUserListener. Result code 0 builds an XMUser from the SDK's uid and token plus the ChannelID,
 * ProductCode and ChannelLabel meta-data; any other code reports failure with the SDK's text. The
 * last setUserListener call wins, and a listener must be in place before any login or logout
 * result arrives.
 */
package com.torberio.game.proxy;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.torberio.game.proxy.util.LogUtils;

/** The channel's sign-in, handed on to the game's XMUserListener. */
public class XMUserManagerImpl {
	private static XMUserManagerImpl instance;
	private XMUserListener listener;

	public static XMUserManagerImpl getInstance() {
		if (instance == null)
			instance = new XMUserManagerImpl();
		return instance;
	}

	public void setUserListener(Activity context, XMUserListener listener) {
		this.listener = listener;
	}

	public void login(final Activity context, final Object customParams) {
		BDGameSDK.login(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				LogUtils.i("login " + resultCode + " " + resultDesc);
				if (resultCode != 0) {
					listener.onLoginFailed(resultDesc, customParams);
					return;
				}
				String uid = BDGameSDK.getLoginUid();
				XMUser user = new XMUser(uid, null, BDGameSDK.getLoginAccessToken(),
						XMUtils.getXMConfig(context, "ChannelID"), uid,
						XMUtils.getXMConfig(context, "ProductCode"),
						XMUtils.getXMConfig(context, "ChannelLabel"));
				listener.onLoginSuccess(user, customParams);
			}
		});
	}

	public void logout(Activity context, Object customParams) {
		// onLogout follows the SDK's logout at once, without waiting for any result.
		BDGameSDK.logout();
		listener.onLogout(customParams);
	}

	/** The channel itself has logged the player out (account switch or session expiry). */
	public void onBaiDuLogout() {
		listener.onLogout(null);
	}
}
