/*
 * Looks up resource ids by their string names at run time, so the SDK can reach layouts, views,
 * drawables, styles and animations in the host app's package without compile-time references.
 * Callers pass one of the ResourceType names together with a resource name.
 */
package com.mk.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.mk.sdk.utils.biz.MKBizUtils;

/**
 * 类描述: sdk动态加载资源类
 */
public class MKResourceHelper
{
    public static class ResourceType
    {
        public static String LAYOUT = "layout";
        public static String ID = "id";
        public static String DRAWABLE = "drawable";
        public static String STYLE = "style";
        public static String ANIM = "anim";
    }

    /**
     * Returns -1 when either name is empty or the context is null, and 0 when Android finds no
     * resource of that name and type, so callers should treat any id of zero or less as not found.
     */
    public static int getResourcesByIdentifier(Context context,
            String resourceType, String resName)
    {
        int id = -1;

        if (TextUtils.isEmpty(resName) || TextUtils.isEmpty(resourceType))
        {
            return id;
        }

        if (null == context)
        {
            MKBizUtils.mkPrivateLogE("context, create resource error because of context is null");
            return id;
        }
        try
        {
            String packageName = context.getPackageName();
            Resources resources = context.getResources();
            
            if (null != resources)
            {
                id = resources
                        .getIdentifier(resName, resourceType, packageName);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return id;
    }
}
