/*
 * customParams echo the caller's; a channel-started logout passes null.
 */
package com.torberio.game.proxy;

public interface XMUserListener {
	void onLoginSuccess(XMUser user, Object customParams);

	void onLoginFailed(String reason, Object customParams);

	void onLogout(Object customParams);
}
