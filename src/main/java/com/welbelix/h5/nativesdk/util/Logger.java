package com.welbelix.h5.nativesdk.util;

import android.util.Log;

import com.welbelix.h5.nativesdk.runtime.GameRoleHolder;

/*
日志工具
 */
public final class Logger {

    private static String tag = "mike.h5.fusionsdk";


    public static void debug(String debugStr) {
        if (isLoggable(1)) {
            Log.d(tag, debugStr);
        }
    }


    public static void logError(String str, Throwable th) {
        if (isLoggable(4)) {
            Log.e(tag, str, th);
        }
    }

    /**
     * The threshold is GameRoleHolder's type, and 0 or less disables all logging. Otherwise a
     * level (debug 1, info 2, error 4) logs when it is at least the type, e.g. type 2 drops only
     * debug.
     */
    private static boolean isLoggable(int i) {
        int i2 = GameRoleHolder.getInstance().getType();
        return i2 > 0 && i >= i2;
    }

    public static void info(String str) {
        if (isLoggable(2)) {
            Log.i(tag, str);
        }
    }

    public static void error(String set) {
        if (isLoggable(4)) {
            Log.e(tag, set);
        }
    }
}
