/*
 * Reads the device IMEI through TelephonyManager. A null id, or any exception such as a missing
 * permission or a restriction on newer Android, becomes an empty string, so callers never receive
 * null.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class UsStatUtil {
    /**
     * 返回手机的IMEI；没有权限或系统不允许读取时返回空字符串
     */
    @SuppressWarnings("deprecation")
    public static String getPhoneIMEI(Activity activity) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyManager.getDeviceId();
            return imei != null ? imei : "";
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            MkLog.e("getPhoneIMEI, " + e.getMessage());
            return "";
        }
    }
}
