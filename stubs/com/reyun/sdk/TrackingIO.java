/*
 * Stand-in for the ReYun (热云) TrackingIO attribution SDK, which no package registry serves.
 * Only the members the code calls; each event is written to the log instead of being reported.
 */
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

public class TrackingIO {

    private static String appKey;

    public static void initWithKeyAndChannelId(Context context, String key, String channelId) {
        appKey = key;
        Log.d("TrackingIO", "init key=" + key + " channel=" + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.d("TrackingIO", "register " + accountId + " (" + appKey + ")");
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.d("TrackingIO", "login " + accountId + " (" + appKey + ")");
    }

    public static void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        Log.d("TrackingIO", "paymentStart " + transactionId + " " + currencyAmount + " " + currencyType);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        Log.d("TrackingIO", "payment " + transactionId + " " + currencyAmount + " " + currencyType);
    }
}
