/*
 * Static helpers for the H5 SDK: lenient number parsing, map-to-JSON conversion, asset reading,
 * toasts, orientation checks and two non-cancelable dialogs. Most failures are logged through
 * Logger and turned into fallback values (0, an empty string, null or true) instead of being
 * thrown to the caller.
 */
package com.welbelix.h5.nativesdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/*
公共工具类
 */
public final class CommonUtils {

    /**
     * Returns 0 for any input that cannot be parsed, so "12a", null and "0" all yield 0, and only
     * the log tells them apart.
     */
    public static int stringToInt(String value) {

        int result;
        try {
            result = Integer.parseInt(value);

        } catch (Exception e) {

            result = 0;


            Logger.error("string2Int exception: string=" + value);
            Logger.logError(e.getMessage(), e);
        }

        return result;

    }

    /**
     * Returns the app's label from its package info, or an empty string if the lookup fails, so
     * the exit dialog still has a message.
     */
    private static String getAppLabel(Context context) {
        PackageManager pgm = context.getPackageManager();
        PackageInfo packageInfo = null;
        String title = "";
        try {
            packageInfo = pgm.getPackageInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            title = appInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {

            e.printStackTrace();
            Logger.error(e.getMessage());
        }
        return title;
    }

    /**
     * Copies each entry into a JSONObject. If a put throws, the entries already copied are kept
     * and that partial object is serialized. A null map is caught the same way, so the result is
     * always a JSON object string, "{}" for an empty or null map.
     */
    public static String mapToJson(HashMap map) {
        JSONObject object = new JSONObject();
        try {
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                object.put(entry.getKey(), entry.getValue());
            }

        } catch (Exception e) {
            Logger.logError(e.toString(), e);
        }

        return object.toString();
    }


    /**
     * Non-cancelable dialog titled exit confirmation that asks whether to quit the app by its
     * label; the positive button is labelled keep playing and the neutral one, built with the
     * activity, exit game.
     */
    public static void showExitDialog(final Activity paramActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(paramActivity);
        builder.setTitle("退出确认");
        builder.setMessage("确定要退出 " + getAppLabel(paramActivity) + "吗？");
        builder.setCancelable(false);
        builder.setPositiveButton("再玩一会", new ContinueClickListener());


        builder.setNeutralButton("退出游戏", new ExitClickListener(paramActivity));

        builder.show();
    }


    /**
     * Non-cancelable notice that channel SDK initialization failed, with msg added on a new line;
     * its only button gets a listener built with the activity.
     */
    public static void showInitFailedDialog(final Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("温馨提示");
        builder.setMessage("渠道SDK初始化失败 请退出重试！！！\nmsg= " + msg);
        builder.setCancelable(false);
        builder.setNeutralButton("确定", new ConfirmClickListener(activity));
        builder.show();
    }


    /**
     * Reads the whole asset in 1024-byte chunks, so a 2500-byte file takes three reads before read
     * returns -1; returns null when context is null or the asset cannot be read.
     */
    public static byte[] readAssetBytes(Context context, String fileName) {
        byte[] bytes = null;
        if (context != null) {

            InputStream inputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;

            try {
                inputStream = new BufferedInputStream(context.getResources().getAssets().open(fileName));
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read != -1) {
                        byteArrayOutputStream.write(buffer, 0, read);
                    } else {
                        bytes = byteArrayOutputStream.toByteArray();
                        inputStream.close();
                        byteArrayOutputStream.close();
                        return bytes;
                    }
                }
            } catch (Exception e) {
                Logger.logError(e.getMessage(), e);
                Logger.error("getBytesFromAssets error!!!!!! fileName = " + fileName);
            }
        }
        return bytes;
    }

    public static double stringToDouble(String value) {
        double result;
        try {
            result = Double.parseDouble(value);
        } catch (Exception e) {
            result = 0D;
            Logger.error("string2Double exception: string=" + value);
            Logger.logError(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Does nothing when activity or msg is null; a finishing activity only logs the message
     * instead of showing a toast.
     */
    public static void showToast(Activity paramActivity, String msg) {
        if (paramActivity != null && msg != null) {
            if (!paramActivity.isFinishing()) {
                Toast.makeText(paramActivity, msg, Toast.LENGTH_SHORT).show();
            } else {

                Logger.error("showTip:" + msg);
            }
        }
    }

    /**
     * Starts at true, so a failed lookup counts as landscape. Only plain and sensor landscape keep
     * it true; any other requested orientation, such as portrait or unspecified, gives false.
     */
    public static boolean isLandscape(Activity activity) {
        boolean landscape = true;

        try {
            int requestedOrientation = activity.getRequestedOrientation();
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                landscape = false;
            }

        } catch (Exception e) {

            Logger.logError(e.getMessage(), e);
        }

        return landscape;
    }

}
