/*
 * Wraps one shared AsyncHttpClient behind static get and post helpers, and the response goes to
 * the caller's handler. Each helper first cancels, with interruption allowed, any requests the
 * client has tied to the given Context before it issues the new request.
 */
package com.JalreVex.Android;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AsyncHttpUtils {
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // The value is in milliseconds, so 10000 gives a ten-second limit to every request made
        // through this client.
        client.setTimeout(10000);
    }

    public static AsyncHttpClient getClient() {
    	return client;
    }

    public static void get(Context context, String url, AsyncHttpResponseHandler res) {
        client.cancelRequests(context, true);
        client.get(url, res);
    }

    public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler res) {
        client.cancelRequests(context, true);
        client.get(url, params, res);
    }

    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler res) {
        client.cancelRequests(context, true);
        client.post(url, params, res);
    }

    /**
     * Sends the JSON object's text as a UTF-8 body with a JSON content type. If building the
     * entity throws, the error is logged and se is passed on as null.
     */
    public static void post(Context context, String url, JSONObject params, AsyncHttpResponseHandler res) {
        client.cancelRequests(context, true);

        StringEntity se = null;
        try {
            se = new StringEntity(params.toString(), "UTF-8");
        } catch (UnsupportedCharsetException e) {
            Log.e("Exception", e.toString());
        }

        client.post(context, url, se, "application/json;charset=UTF-8", res);
    }

    private static void signParams(Context context, String params) {
        client.addHeader("app_key", "");
        client.addHeader("channel_id", "");
    }

}
