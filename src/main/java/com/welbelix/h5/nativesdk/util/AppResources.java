/*
 * Looks up resource ids by name for one fixed package, with each getter supplying the resource
 * type. For example, getLayoutId("main") searches type "layout".
 */
package com.welbelix.h5.nativesdk.util;

import android.content.res.Resources;

/*
按名称查找资源id，找不到时为0
 */
public final class AppResources {

    private final Resources resources;
    private final String packageName;

    private AppResources(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }

    public static AppResources create(Resources resources, String packageName) {
        return new AppResources(resources, packageName);
    }

    private int getId(String name, String type) {
        // getIdentifier returns 0 when nothing matches, and 0 is not a valid resource id, so
        // callers must check the result before inflating or finding a view with it.
        return resources.getIdentifier(name, type, packageName);
    }

    public int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public int getViewId(String name) {
        return getId(name, "id");
    }

    public int getDrawableId(String name) {
        return getId(name, "drawable");
    }
}
