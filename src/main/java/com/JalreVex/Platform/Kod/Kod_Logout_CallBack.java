/*
 * Callback named KodLogoutResponse; each getMethodName call also writes an error-level log line.
 */
package com.JalreVex.Platform.Kod;

import android.util.Log;

import com.JalreVex.Android.UnityProtocalBase;

class Kod_Logout_CallBack extends UnityProtocalBase{

    @Override
    public String getMethodName() {
        Log.e("KodSDK", "Kod_Logout_CallBack");
        return "KodLogoutResponse";
    }
}
