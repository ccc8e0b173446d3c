/*
 * Sends all of the permission library's log output to Logcat under one fixed tag, so the library's
 * messages can be filtered together.
 */
package com.welbelix.permission.utils;

import android.util.Log;

/**
 * 权限库日志
 */
public class LogUtil {

    private static final String TAG = "MkPermission";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
