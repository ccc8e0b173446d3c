/*
 * Reads the permissions that the app's manifest requests through PackageManager. Each one is
 * wrapped, with its manifest position and current grant state, in an MkPermission. The result
 * keeps either all of them or only names that MkManifest.permissionGroup maps to a non-empty
 * value. The manifest-presence checks build on the full list, and the single-name form delegates
 * to the array form. The install and overlay checks report true unless both the device and the
 * target SDK reach API 26 or 23 respectively, and only then ask the system.
 */
package com.welbelix.permission.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.welbelix.permission.entity.MkManifest;
import com.welbelix.permission.entity.MkPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限动态申请工具类
 */
public class PermissionUtils {
    /**
     * 获取Manifest中配置的所有权限
     */
    public static List<MkPermission> getManifestAllPermission(Context context) {
        return getManifestPermission(context, true);
    }

    /**
     * 获取Manifest中配置的危险权限
     */
    public static List<MkPermission> getManifestDangerousPermission(Context context) {
        return getManifestPermission(context, false);
    }

    /**
     * 获取Manifest中配置的权限列表
     */
    private static List<MkPermission> getManifestPermission(Context context, boolean isGetAll) {
        List<MkPermission> list = new ArrayList<MkPermission>();
        PackageManager pm = context.getPackageManager();
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in; if the package
            // lookup fails, the catch below logs it and the empty list is returned.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = info.requestedPermissions;//获取到所有的权限
            if (permissions != null && permissions.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    String permDec = permissions[i];//权限
                    boolean isHasPerm = false;//默认没有权限
                    //校验权限
                    int grantResult = pm.checkPermission(permissions[i], context.getPackageName());
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        //有权限
                        isHasPerm = true;
                    } else {
                        isHasPerm = false;
                    }
                    if (isGetAll) {
                        //返回所有权限
                        list.add(new MkPermission(permissions[i], i, isHasPerm));
                    } else {
                        //只返回危险权限
                        if (!TextUtils.isEmpty(MkManifest.permissionGroup.get(permDec))) {
                            list.add(new MkPermission(permissions[i], i, isHasPerm));
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage(), e);
        }
        return list;
    }

    /**
     * 判断8.0是否具有安装权限
     */
    public static boolean isHasInstallPermission(Context context) {
        // 版本大于等于8.0（也就是26）才需要动态申请安装权限
        boolean result = true;
        //目标版本
        int targetVersion = context.getApplicationInfo().targetSdkVersion;
        // Both conditions are needed: on a device below API 26, or with a target below 26, the
        // result stays true; canRequestPackageInstalls exists only from API 26.
        if (PermissionUtils.isOverOreo() && targetVersion >= Build.VERSION_CODES.O) {
            //安卓8.0，需要动态申请安装权限
            result = context.getPackageManager().canRequestPackageInstalls();
        }
        return result;
    }

    /**
     * 判断6.0是否具有悬浮窗权限
     */
    public static boolean isHasOverlaysPermission(Context context) {
        // 版本大于等于6.0（也就是23）才需要动态申请悬浮窗权限
        boolean result = true;
        //目标版本
        int targetVersion = context.getApplicationInfo().targetSdkVersion;
        // Same pattern at API 23: the overlay permission is only queried when both the device and
        // the target SDK are 23 or higher.
        if (PermissionUtils.isOverMarshmallow() && targetVersion >= Build.VERSION_CODES.M) {
            //安卓6.0，需要动态申请悬浮窗权限
            result = Settings.canDrawOverlays(context);
        }
        return result;
    }

    /**
     * 判断手机系统版本是否为6.0及以上
     */
    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 判断手机系统版本是否为8.0及以上
     */
    public static boolean isOverOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * 校验具体权限是否在Manifest文件中配置
     */
    public static boolean permissionIsExistsManifestFile(Context context, String permission) {
        Boolean[] isExists = permissionIsExistsManifestFile(context, new String[]{
                permission});
        // An empty array comes back only if the lookup failed before the result array was
        // allocated, and that case yields false.
        return isExists.length>0?isExists[0]:false;
    }

    /**
     * 校验权限是否在Manifest文件中配置
     */
    public static Boolean[] permissionIsExistsManifestFile(Context context, String[] permissions) {
        Boolean[] isExists = new Boolean[0];
        try {
            if (permissions != null && permissions.length > 0) {
                //Manifest中配置的所有权限
                List<MkPermission> needCheckPermissionList = getManifestAllPermission(context);
                // Slots are preset to false because a new Boolean array holds nulls, which would
                // throw when unboxed by the single-name overload.
                isExists = new Boolean[permissions.length];
                for (int j = 0; j < permissions.length; j++) {
                    isExists[j] = false;
                }
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    // Exact string match against each manifest entry, stopping at the first hit:
                    // for {CAMERA, x} with only CAMERA requested, the result is {true, false}.
                    for (int j = 0; j < needCheckPermissionList.size(); j++) {
                        if (permission
                                .equals(needCheckPermissionList.get(j).getPermissionDec())) {
                            isExists[i] = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception err) {
            LogUtil.e(err.getMessage(), err);
        }
        return isExists;
    }
}
