/*
 * Stand-in for the ReYun (热云) game-analytics SDK's ReYunGame, which no package registry serves.
 * Only the members the code calls; each event is written to the log instead of being reported.
 */
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

public class ReYunGame {

    public enum Gender {
        UNKNOWN
    }

    private static String appKey;

    public static void initWithKeyAndChannelId(Context context, String key, String channelId) {
        appKey = key;
        Log.d("ReYunGame", "init key=" + key + " channel=" + channelId);
    }

    public static void setRegisterWithAccountID(String accountId, String gameServer, Gender gender, String age, String serverId, String accountType) {
        Log.d("ReYunGame", "register " + accountId + " (" + appKey + ")");
    }

    public static void setLoginWithAccountID(String accountId, int level, String gameServer, String serverId, Gender gender, String age) {
        Log.d("ReYunGame", "login " + accountId + " (" + appKey + ")");
    }

    public static void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, long iapAmount) {
        Log.d("ReYunGame", "paymentStart " + transactionId + " " + currencyAmount + " " + currencyType);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, long iapAmount, int level) {
        Log.d("ReYunGame", "payment " + transactionId + " " + currencyAmount + " " + currencyType);
    }
}
