/*
 * Reads screen width and height in pixels from the display metrics, and the status bar height from
 * a system dimension resource.
 */
package com.mk.sdk.utils.ui;

import android.content.Context;

/**
 * 屏幕尺寸（像素）。
 */
public class MKScreenUtils {

    //屏幕宽度
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    //屏幕高度
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    //状态栏高度，取系统的 status_bar_height，没有时为 0
    public static int getStatusHeight(Context context) {
        // getIdentifier returns 0 when the resource is absent, so the height falls back to 0
        // instead of failing lookup.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
