package com.welbelix.permission.inf;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface IMkPermissionCallback {

    //已授权的权限
    void onGranted(List<String> grantedArray);

    //被拒绝的权限
    void onRefused(List<String> deniedArray);

    //申请的权限全部已授权
    void onAllGranted();
}
