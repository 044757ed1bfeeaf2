/*
 * Builds a payment request as JSON from the values given to the constructor and posts it over HTTP
 * when run. The server reply is handled in a loopj response handler, which only logs it. The
 * handler logs the reply a second time when its result field is non-zero. total, unitName and
 * count appear only in the debug log line.
 */
package com.JalreVex.Platform.Kod;

import android.util.Log;

import com.JalreVex.Android.ApplicationContext;
import com.JalreVex.Android.AsyncHttpUtils;
import com.JalreVex.Android.GetMetadataValueUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class RunnableExt implements Runnable {
	public RunnableExt(int serverType, long playerId, int areaId, String goodsInfoId, int rmb, String channelUserId, int total, String unitName, int count) {
		this.serverType = serverType;
		this.playerId = playerId;
		this.areaId = areaId;
		this.goodsInfoId = goodsInfoId;
		this.rmb = rmb;
		this.channelUserId = channelUserId;
		this.total = total;
		this.unitName = unitName;
		this.count = count;
	}
	public void run() {
		Log.d("KodSDK", String.format("pay serverType=%s playerId=%s areaId=%s rmb=%s goodsInfoId=%s channelUserId=%s total=%s unitName=%s count=%s"
				, serverType, playerId, areaId, rmb, goodsInfoId, channelUserId, total, unitName, count));
    	JSONObject params = new JSONObject();
    	try {
			params.put("kodId", "YOUR_APP_ID");
			// Channel id is read from GetMetadataValueUtils under the key KOD_CHANNEL_ID, with
			// "20000" passed as the second argument.
			params.put("channelId", GetMetadataValueUtils.getMetaDataValue("KOD_CHANNEL_ID", "20000"));
			params.put("serverType", serverType);
			params.put("playerId", playerId);
			params.put("areaId", areaId);
			params.put("rmb", rmb);
			params.put("itemId", goodsInfoId);
			params.put("channelUid", channelUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	// The post returns without waiting for the reply, so run finishes before onSuccess fires.
    	AsyncHttpUtils.post(ApplicationContext.getContext(), "http://pay.example:22040?opcode=1", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
            	Log.d("KodSDK", response);
            	try {
        			JSONObject responseJson = new JSONObject(response);
        			// getInt throws JSONException when the body has no result field or is not
        			// JSON. That case lands in the catch below and is only printed.
        			int err = responseJson.getInt("result");
        			if (err != 0) {
        				Log.d("KodSDK", response);
        			}
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
            }
        });
	}
	int serverType;
	long playerId;
	int areaId;
	String goodsInfoId;
	int rmb;
	String channelUserId;
	int total;
	String unitName;
	int count;
}
