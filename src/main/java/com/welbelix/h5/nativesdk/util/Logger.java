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


    public static void logError(String msg, Throwable throwable) {
        if (isLoggable(4)) {
            Log.e(tag, msg, throwable);
        }
    }

    /**
     * The threshold is GameRoleHolder's log level, and 0 or less disables all logging. Otherwise a
     * level (debug 1, info 2, error 4) logs when it is at least the log level, e.g. log level 2 drops only
     * debug.
     */
    private static boolean isLoggable(int level) {
        int logLevel = GameRoleHolder.getInstance().getLogLevel();
        return logLevel > 0 && level >= logLevel;
    }

    public static void info(String msg) {
        if (isLoggable(2)) {
            Log.i(tag, msg);
        }
    }

    public static void error(String msg) {
        if (isLoggable(4)) {
            Log.e(tag, msg);
        }
    }
}
