/*
 * Keeps one process-wide list of activities with no duplicates. Adding an activity already present
 * does nothing, and remove drops it.
 */
package com.mk.sdk.utils.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 打开的界面集合：游戏的界面在初始化时加入，SDK 界面创建时加入、销毁时移除。
 */
public class MkActivityCollector {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        // Because each activity appears at most once, a single removeActivity call fully clears
        // it.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
