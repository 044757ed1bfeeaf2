/*
 * Result of GameProxy.pay: onSuccess for result code 0, onFail for any other.
 */
package com.torberio.game.proxy;

public interface PayCallBack {
	void onSuccess(String successInfo);

	void onFail(String failInfo);
}
