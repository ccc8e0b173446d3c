/*
 * Public entry point of the permission library. The createPermissionHandler and
 * requestSelfPermission overloads store the caller's callback and tip map in the PermissionHelper
 * singleton, pack the request kind and flags into a Bundle, and attach a headless
 * MkPermissionHandlerFragment to the activity. That fragment performs the runtime request and
 * reports back through the stored callback. Install-packages and overlay permissions cannot use
 * the runtime dialog, so they are sent to a system settings screen via startActivityForResult, and
 * the host activity must forward its onActivityResult here so the callback saved for that request
 * code is resolved. Because callbacks live in one shared helper, a new request replaces the
 * callback of any request still in progress.
 */
package com.welbelix.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;

import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.helper.PermissionHelper;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.utils.LogUtil;
import com.welbelix.permission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MkPermissionHandler {

    private static MkPermissionHandler instance;

    /**
     * Created lazily on first call. The handler keeps no per-request fields of its own; everything
     * shared between calls goes through PermissionHelper.
     */
    public static MkPermissionHandler getInstance() {
        if (instance == null) {
            instance = new MkPermissionHandler();

        }

        return instance;
    }


    /**
     * Requests every dangerous manifest permission not yet granted; the fragment builds that list
     * itself when it sees AUTO_REQUEST_CODE. Without the two boolean extras, the fragment falls
     * back to showing tips and not asking a second time.
     */
    public void createPermissionHandler(Activity activity, Map<String, String> permissionTipsMap, IMkPermissionCallback callback) {
        MkPermissionHandlerFragment myFragment = new MkPermissionHandlerFragment();
        Bundle bundle = new Bundle();
        // The fragment chooses its mode from request_type in onActivityCreated, so this key must
        // match the one read there.
        bundle.putInt("request_type", PermissionConstant.AUTO_REQUEST_CODE);
        myFragment.setArguments(bundle);

        // Callback and tip map must be stored before the commit, because the fragment looks them
        // up in PermissionHelper once it is attached.
        PermissionHelper.getInstance().setMkPermissionCallback(callback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionTipsMap);
        // The fragment has no UI and is added under the activity class name as its tag. commit
        // only schedules the transaction, so the request starts after this method returns.
        activity.getFragmentManager().beginTransaction().add(myFragment, activity.getClass().getName()).commit();
    }

    /**
     * Same as the overload above, but lets the caller choose whether a tip toast appears for
     * permanently denied permissions and whether refused permissions are asked for a second time.
     */
    public void createPermissionHandler(Activity activity,
                                        Map<String, String> permissionTipsMap,
                                        boolean isShowPermissionTips,
                                        boolean isRequestAgain,
                                        IMkPermissionCallback callback) {
        MkPermissionHandlerFragment myFragment = new MkPermissionHandlerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", PermissionConstant.AUTO_REQUEST_CODE);
        bundle.putBoolean("is_show_permission_tips", isShowPermissionTips);
        bundle.putBoolean("is_request_again", isRequestAgain);
        myFragment.setArguments(bundle);

        PermissionHelper.getInstance().setMkPermissionCallback(callback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionTipsMap);
        activity.getFragmentManager().beginTransaction().add(myFragment, activity.getClass().getName()).commit();
    }

    /**
     * Requests only the given permissions. A null or empty array is logged by the fragment and
     * dropped without any callback.
     */
    public void requestSelfPermission(Activity activity, String[] permissions, Map<String, String> permissionTipsMap, IMkPermissionCallback callback) {
        MkPermissionHandlerFragment myFragment = new MkPermissionHandlerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", PermissionConstant.SELF_REQUEST_CODE);
        bundle.putStringArray("permissions", permissions);
        myFragment.setArguments(bundle);

        PermissionHelper.getInstance().setMkPermissionCallback(callback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionTipsMap);
        activity.getFragmentManager().beginTransaction().add(myFragment, activity.getClass().getName()).commit();
    }

    public void requestSelfPermission(Activity activity, String[] permissions, Map<String, String> permissionTipsMap,
                                      boolean isShowPermissionTips,
                                      boolean isRequestAgain,
                                      IMkPermissionCallback callback) {
        MkPermissionHandlerFragment myFragment = new MkPermissionHandlerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", PermissionConstant.SELF_REQUEST_CODE);
        bundle.putBoolean("is_show_permission_tips", isShowPermissionTips);
        bundle.putBoolean("is_request_again", isRequestAgain);
        bundle.putStringArray("permissions", permissions);
        myFragment.setArguments(bundle);

        PermissionHelper.getInstance().setMkPermissionCallback(callback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionTipsMap);
        activity.getFragmentManager().beginTransaction().add(myFragment, activity.getClass().getName()).commit();
    }

    public String getVersion() {
        return PermissionConstant.SDK_VERSION;

    }

    /**
     * Returns true only when the permission is held. Install-packages and overlay permissions are
     * checked through PermissionUtils because they are granted in settings rather than through the
     * runtime check. Any exception, such as a null permission failing on equals, is logged and
     * yields false.
     */
    public boolean checkSelfPermission(Activity activity, String permission) {
        boolean result = false;

        try {
            if (permission.equals(Manifest.permission.INSTALL_PACKAGES)) {
                result = PermissionUtils.isHasInstallPermission(activity);

            } else if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                result = PermissionUtils.isHasOverlaysPermission(activity);

            } else {
                // PermissionChecker checks the permission for this process's pid and uid, and also
                // checks the matching app-op where one applies.
                int res = PermissionChecker.checkPermission(activity, permission, android.os.Process.myPid(), android.os.Process.myUid(), activity.getPackageName());
                if (res == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                }
            }

        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }

        return result;
    }

    /**
     * If the install permission is not declared in the manifest, only an error is logged and the
     * callback is never invoked. If it is already allowed, the callback gets onAllGranted and then
     * onGranted with a one-element list. Otherwise the callback is parked in PermissionHelper and
     * the settings screen for this package is opened.
     */
    public void requestInstallPermission4OverOs8(Activity activity, IMkPermissionCallback callback) {
        String permission = Manifest.permission.INSTALL_PACKAGES;
        StringBuilder errorMsg = new StringBuilder();
        errorMsg.append("权限=").append(permission);
        errorMsg.append(", 没有在清单文件中声明，请先在清单文件中声明后再重新申请！");


        boolean isExist = PermissionUtils.permissionIsExistsManifestFile(activity, permission);
        if (!isExist) {
            LogUtil.e(errorMsg.toString());

        } else {
            boolean isHas = PermissionUtils.isHasInstallPermission(activity);
            if (isHas) {
                if (callback != null) {
                    List<String> grantedPermissionList = new ArrayList<>();
                    grantedPermissionList.add(permission);
                    callback.onAllGranted();
                    callback.onGranted(grantedPermissionList);

                }

            } else {
                // Saved before launching settings because the outcome arrives later, when
                // onActivityResult looks the callback up under REQUEST_INSTALL_PACKAGES_CODE.
                PermissionHelper.getInstance().setPermissionInstallCallback(callback);
                Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                // The settings screen's resultCode is not used; the permission state is read again
                // on return instead.
                activity.startActivityForResult(intent, PermissionConstant.REQUEST_INSTALL_PACKAGES_CODE);
            }
        }
    }

    /**
     * Same flow as the install request, but for the draw-over-other-apps permission. It has its
     * own stored callback and request code, so both settings requests can be pending at once.
     */
    public void requestOverlaysPermission4OverOs6(Activity activity, IMkPermissionCallback callback) {
        String permission = Manifest.permission.SYSTEM_ALERT_WINDOW;
        StringBuilder errorMsg = new StringBuilder();
        errorMsg.append("权限=").append(permission);
        errorMsg.append(", 没有在清单文件中声明，请先在清单文件中声明后再重新申请！");

        boolean isExist = PermissionUtils.permissionIsExistsManifestFile(activity, permission);
        if (!isExist) {
            LogUtil.e(errorMsg.toString());

        } else {
            boolean isHas = PermissionUtils.isHasOverlaysPermission(activity);
            if (isHas) {
                if (callback != null) {
                    List<String> grantedPermissionList = new ArrayList<>();
                    grantedPermissionList.add(permission);
                    callback.onAllGranted();
                    callback.onGranted(grantedPermissionList);

                }

            } else {
                PermissionHelper.getInstance().setPermissionWindowCallback(callback);
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, PermissionConstant.REQUEST_SYSTEM_ALERT_WINDOW_CODE);
            }
        }
    }

    /**
     * Call this from the host activity's onActivityResult. Request codes other than the two
     * settings codes match neither branch, so every result can be forwarded. resultCode and data
     * are not read; the outcome is judged only by the permission state afterwards.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == PermissionConstant.REQUEST_INSTALL_PACKAGES_CODE) {
            String permission = Manifest.permission.INSTALL_PACKAGES;
            IMkPermissionCallback callback = PermissionHelper.getInstance().getPermissionInstallCallback();
            onInstallPermissionCallback(activity, permission, callback);

        }

        if (requestCode == PermissionConstant.REQUEST_SYSTEM_ALERT_WINDOW_CODE) {
            String permission = Manifest.permission.SYSTEM_ALERT_WINDOW;
            IMkPermissionCallback callback = PermissionHelper.getInstance().getPermissionWindowCallback();
            onOverlaysPermissionCallback(activity, permission, callback);

        }
    }

    /**
     * Re-checks the overlay permission after returning from settings. If granted, the callback
     * gets onGranted and then onAllGranted, the reverse of the order used in the already-granted
     * path. If not, it gets onRefused with the single permission. A null callback makes this a
     * no-op.
     */
    private void onOverlaysPermissionCallback(Activity activity, String permission, IMkPermissionCallback callback) {
        List<String> list;

        //6.0(含)以上
        boolean isHas = PermissionUtils.isHasOverlaysPermission(activity);

        if (isHas) {
            list = new ArrayList<>();
            list.add(permission);

            if (callback != null) {
                callback.onGranted(list);
                callback.onAllGranted();
            }

        } else {
            if (callback != null) {
                list = new ArrayList<>();
                list.add(permission);
                callback.onRefused(list);
            }
        }
    }

    /**
     * Same result handling as for the overlay permission, applied to the install permission and
     * its stored callback.
     */
    private void onInstallPermissionCallback(Activity activity, String permission, IMkPermissionCallback callback) {
        List<String> list;

        //8.0(含)以上
        boolean isHas = PermissionUtils.isHasInstallPermission(activity);

        if (isHas) {
            list = new ArrayList<>();
            list.add(permission);
            if (callback != null) {
                callback.onGranted(list);
                callback.onAllGranted();
            }

        } else {
            if (callback != null) {
                list = new ArrayList<>();
                list.add(permission);
                callback.onRefused(list);
            }
        }
    }

}
