/*
 * Reads the versionName of the context's own package from the package manager. A null name, or any
 * exception during the lookup, yields an empty string, and the exception is logged.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;

/**
 * 应用版本信息
 */
public class AppVersionUtil {
    /**
     * 返回应用的 versionName，取不到时返回空字符串
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }
}
