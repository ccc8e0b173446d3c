/*
 * Holds constants shared by the permission library: the version string, the two values for a
 * request's type, and request codes. Each request code names one kind of request, so that result
 * callbacks can tell the responses apart.
 */
package com.welbelix.permission.constant;

/**
 * 权限库的常量：版本号、Fragment 的申请类型（Bundle 中的 request_type）与各请求码
 */
public class PermissionConstant {

    public static final String SDK_VERSION = "1.0.0";

    //申请清单文件中的全部危险权限
    public static final int AUTO_REQUEST_CODE = 1;

    //申请调用方指定的权限
    public static final int SELF_REQUEST_CODE = 2;

    //第一轮权限申请的请求码
    public static final int REQUEST_MULTI_PERMISSION_CODE = 0x1101;

    //第二轮（再次）权限申请的请求码
    public static final int REQUEST_SECOND_PERMISSION_CODE = 0x1102;

    //跳转设置页开启安装未知来源应用的请求码
    public static final int REQUEST_INSTALL_PACKAGES_CODE = 0x1103;

    //跳转设置页开启悬浮窗的请求码
    public static final int REQUEST_SYSTEM_ALERT_WINDOW_CODE = 0x1104;
}
