/*
 * Handles the order-creation reply for a PayRunnableExt. On success it parses the JSON, takes
 * orderId and starts GameProxy.pay with the runnable's total, unitName and count, the callback URL
 * and a PayCallback. JSON errors and HTTP failures are only logged, and no payment starts.
 */
package com.JalreVex.Platform.Kod;

import android.util.Log;

import com.JalreVex.Android.ApplicationContext;
import com.JalreVex.Platform.Kod.KodSDK.PayRunnableExt;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torberio.game.proxy.GameProxy;

import org.json.JSONException;
import org.json.JSONObject;

class PayHttpHandler extends AsyncHttpResponseHandler {
	final PayRunnableExt runnable;

	PayHttpHandler(PayRunnableExt runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			// The value is not used, but a reply without "status" makes getString throw, and then
			// pay is not called.
			jsonObject.getString("status"); // 获取status状态
			String orderId = jsonObject.getString("orderId");
			GameProxy.getInstance().pay(ApplicationContext.getContext(),
					runnable.total, runnable.unitName, runnable.count, orderId,
					KodSDK.CALLBACKURL, new PayCallback(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure(int statusCode, Throwable error, String content) {
		Log.e(KodSDK.LOG, "statusCode = " + statusCode + " error = " + error
				+ " content = " + content);
	}
}
