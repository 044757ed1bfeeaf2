/*
 * Holds eight login values and, on send, appends them to the inherited callWrapper before running
 * the base send, then logs at error level. Seven of the values are strings and kodChannelID is an
 * int.
 */
package com.JalreVex.Platform.Kod;

import android.util.Log;

import com.JalreVex.Android.UnityProtocalBase;

class Kod_Login_CallBack extends UnityProtocalBase {
    String username;
    String userID;
    String channelUserId;
    String token;
    String productCode;
    String channelLabel;
    String channelID;
    int kodChannelID;


    public Kod_Login_CallBack(String username, String userID, String channelUserId, String token, String productCode, String channelLabel, String channelID, int kodChannelID){
        this.username = username;
        this.userID = userID;
        this.channelUserId = channelUserId;
        this.token = token;
        this.productCode= productCode;
        this.channelLabel = channelLabel;
        this.channelID = channelID;
        this.kodChannelID = kodChannelID;
    }

    @Override
    public String getMethodName(){
        return "KodLoginResponse";
    }

    @Override
    public void send(){
        // Values are appended by position, so this order fixes where each one lands. Moving or
        // inserting a line would shift every value after it.
        callWrapper.addParameter(username);
        callWrapper.addParameter(userID);
        callWrapper.addParameter(channelUserId);
        callWrapper.addParameter(token);
        callWrapper.addParameter(productCode);
        callWrapper.addParameter(channelLabel);
        callWrapper.addParameter(channelID);
        callWrapper.addParameter(kodChannelID);
        // The parameters are added first so they are already in callWrapper when the base send
        // runs. The log line is written only after that send returns.
        super.send();
        Log.e("KodSDK", "Kod_Login_CallBack");
    }
}
