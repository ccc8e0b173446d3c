/*
 * Wraps android.util.Log under one tag. Debug and info calls check the log level in
 * UsLocalSaveHelper on every call, while error calls always write. Every message goes through
 * String.valueOf, so a null message is logged as the text null.
 */
package com.welbelix.fusionsdk.util;

import android.util.Log;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

/**
 * 融合SDK日志。d/i 在初始化参数的 logLevel 为 0 时不输出，e 总是输出。
 */
public class MkLog {
    private static final String TAG = "FusionSDK";

    private static boolean isShow() {
        // A level of 1 or more enables d and i. A level of 0 or any negative level silences them.
        return UsLocalSaveHelper.getInstance().getLogLevel() > 0;
    }

    public static void d(String msg) {
        if (isShow()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg, Throwable tr) {
        if (isShow()) {
            Log.d(TAG, String.valueOf(msg), tr);
        }
    }

    public static void i(String msg) {
        if (isShow()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
