/*
 * Forwards a returning activity's request code to MkPermissionHandler through a singleton created
 * on first use. It always reports RESULT_CANCELED with no data.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.permission.MkPermissionHandler;

/**
 * 把宿主 Activity 的 onActivityResult 交给权限处理(安装应用、悬浮窗权限从设置页返回)
 */
public class ActivityResultHelper {
    private static ActivityResultHelper instance;

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static ActivityResultHelper getInstance() {
        if (instance == null) {
            instance = new ActivityResultHelper();
        }
        return instance;
    }

    public void handleResult(Activity activity, int requestCode) {
        // MkPermissionHandler 只看 requestCode，会重新查询权限状态，resultCode 和 data 不使用
        MkPermissionHandler.getInstance().onActivityResult(activity, requestCode, Activity.RESULT_CANCELED, null);
    }
}
