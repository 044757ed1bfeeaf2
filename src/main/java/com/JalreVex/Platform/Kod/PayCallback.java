/*
 * Receives the result of the GameProxy.pay call started by PayHttpHandler and only logs the
 * success or failure text under KodSDK's tag.
 */
package com.JalreVex.Platform.Kod;

import android.util.Log;

import com.torberio.game.proxy.PayCallBack;

class PayCallback implements PayCallBack {
	final PayHttpHandler handler;

	PayCallback(PayHttpHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onSuccess(String successInfo) {
		Log.d(KodSDK.LOG, String.format("pay onSuccess successInfo=%s", successInfo));
	}

	@Override
	public void onFail(String failInfo) {
		Log.d(KodSDK.LOG, String.format("pay onFail failInfo=%s", failInfo));
	}
	
}
