/*
 * Headless fragment that carries out a runtime permission request on behalf of
 * MkPermissionHandler. In onActivityCreated it reads the request kind from its arguments, splits
 * the permissions into already granted and still missing, and asks the system only for missing
 * ones that are declared in the manifest. Results arrive in onRequestPermissionsResult; they may
 * trigger one second request for the refused permissions, and are then reported through the
 * callback kept in PermissionHelper before the fragment removes itself. grantedPermissionList is
 * static and therefore shared by every instance, while the refused and current-granted lists
 * belong to one fragment.
 */
package com.welbelix.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.entity.MkPermission;
import com.welbelix.permission.helper.PermissionHelper;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.utils.LogUtil;
import com.welbelix.permission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MkPermissionHandlerFragment extends Fragment {

    //对于当前但前页面，已经成功申请到的权限
    private static List<String> grantedPermissionList = new ArrayList<>();

    //对于页面，未授权的权限
    private List<String> refusedPermissionList = new ArrayList<>();

    //对当前申请的权限集合，已经给予授权的权限
    private List<String> curGrantedPermissionList = new ArrayList<>();

    /**
     * These defaults match the fallbacks used in onActivityCreated when the Bundle omits the keys.
     */
    private boolean isShowPermissionTips = true;
    private boolean isRequestAgain = false;

    /**
     * Auto mode clears this fragment's two lists, then builds the request from the manifest's
     * dangerous permissions. It relies on getActivity, so it must run after the fragment is
     * attached.
     */
    public void mkCreatePermissionHandler() {
        Activity activity = getActivity();
        //清除对于集合
        refusedPermissionList.clear();
        curGrantedPermissionList.clear();
        requestPermission4Manifest(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // MkPermissionHandler sets the arguments before adding the fragment. If the bundle is
        // null, no request is made and no callback fires.
        Bundle bundle = getArguments();
        if (bundle != null) {
            int requestCode = bundle.getInt("request_type");
            String[] permissions = bundle.getStringArray("permissions");

            isShowPermissionTips = bundle.getBoolean("is_show_permission_tips", true);
            isRequestAgain = bundle.getBoolean("is_request_again", false);

            // An unrecognised request_type matches neither branch, so no request is made.
            if (requestCode == PermissionConstant.AUTO_REQUEST_CODE) {
                mkCreatePermissionHandler();
            }

            if (requestCode == PermissionConstant.SELF_REQUEST_CODE) {
                if (permissions != null && permissions.length >= 1) {
                    requestSelfPermission(getActivity(), permissions);

                } else {
                    LogUtil.e("request error, permissions is empty");
                }
            }

        } else {
            LogUtil.e("request error, bundle is null");

        }
    }

    /**
     * 自己主动去申请权限的回调结果处理
     */
    private void requestSelfPermission(Activity activity, String[] permissions) {
        try {
            // The shared static list is cleared here, so granted entries from any earlier request
            // are dropped before this one starts.
            grantedPermissionList.clear();
            refusedPermissionList.clear();
            curGrantedPermissionList.clear();

            List<String> selfSdkPermissionList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // Each permission is checked on its own. For example, with [CAMERA, RECORD_AUDIO]
                // and CAMERA already held, CAMERA goes into grantedPermissionList and only
                // RECORD_AUDIO is sent to the system.
                boolean granted = MkPermissionHandler.getInstance().checkSelfPermission(activity, permissions[i]);
                if (granted) {
                    grantedPermissionList.add(permissions[i]);

                } else {
                    selfSdkPermissionList.add(permissions[i]);
                }
            }

            String[] selfPermissions = getStrings4List(selfSdkPermissionList);

            // When nothing is left to ask, the callback receives the granted list and then
            // onAllGranted, onRefused is not called, and the fragment removes itself.
            if (selfPermissions.length <= 0) {
                IMkPermissionCallback callback = PermissionHelper.getInstance().getMkPermissionCallback();
                if (callback != null) {
                    callback.onGranted(grantedPermissionList);
                    callback.onAllGranted();
                }

                onPermissionHandleComplete(activity);

            } else {
                // Results continue in onRequestPermissionsResult. The log below lists every
                // permission passed in, including those already held.
                mkRequestPermission(selfPermissions);

                LogUtil.e("MkPermissionHandler");
                LogUtil.e("------申请的权限 START------");
                for (int i = 0; i < permissions.length; i++) {
                    LogUtil.d(permissions[i]);
                }
                LogUtil.e("------申请的权限 END------");
            }

        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    private void requestPermission4Manifest(Activity activity) {
        try {
            // Each MkPermission arrives with its grant state already computed; its description
            // string is what gets passed to the system.
            List<MkPermission> permissions = PermissionUtils.getManifestDangerousPermission(activity);
            List<String> allPermissionList = new ArrayList<>();
            List<String> permissionList = new ArrayList<>();
            boolean isAllPermission = true;

            // Only the static list is cleared here, because mkCreatePermissionHandler has already
            // cleared the two instance lists.
            grantedPermissionList.clear();

            for (int i = 0; i < permissions.size(); i++) {
                MkPermission mkPermission = permissions.get(i);
                String permission = mkPermission.getPermissionDec();
                allPermissionList.add(permission);
                if (!mkPermission.isAllow()) {
                    isAllPermission = false;
                    permissionList.add(permission);

                } else {
                    grantedPermissionList.add(permission);
                }
            }

            // isAllPermission also stays true when the manifest declares no dangerous permissions,
            // in which case onGranted receives an empty list.
            if (isAllPermission) {
                LogUtil.d("已经获得所有权限");

                IMkPermissionCallback callback = PermissionHelper.getInstance().getMkPermissionCallback();
                if (callback != null) {
                    callback.onGranted(allPermissionList);
                    callback.onAllGranted();
                }

                onPermissionHandleComplete(activity);

            } else {
                String[] permissionArray = new String[permissionList.size()];
                for (int i = 0; i < permissionList.size(); i++) {
                    permissionArray[i] = permissionList.get(i);
                }

                mkRequestPermission(permissionArray);

                LogUtil.e("MkPermissionHandler");
                LogUtil.e("------需要申请的权限 START------");
                for (int i = 0; i < permissions.size(); i++) {
                    MkPermission permission = permissions.get(i);
                    LogUtil.d(permission.toString());
                }
                LogUtil.e("------需要申请的权限 END------");
            }

        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * Removing the fragment ends its part in the request. The three paths that deliver a final
     * callback all call this afterwards.
     */
    private void onPermissionHandleComplete(Activity activity) {
        try {
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this);
            transaction.commit();
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * 同时申请很多权限，对于宿主，授权某些权限，跳转Setting界面的，如显示悬浮窗，安装app的权限，需要做一些条件判断
     */
    private void printContainsPermissionLog(Context context) {
        boolean isInstallManifest = PermissionUtils.permissionIsExistsManifestFile(context, Manifest.permission.INSTALL_PACKAGES);
        boolean isWindowManifest = PermissionUtils.permissionIsExistsManifestFile(context, Manifest.permission.SYSTEM_ALERT_WINDOW);

        if (isInstallManifest && !PermissionUtils.isHasInstallPermission(context)) {
        }

        if (isWindowManifest && !PermissionUtils.isHasOverlaysPermission(context)) {
        }

    }

    private void mkRequestPermission(String permission, int requestCode) {
        mkRequestPermission(new String[]{permission}, requestCode);

    }

    private void mkRequestPermission(String[] permissions) {
        mkRequestPermission(permissions, PermissionConstant.REQUEST_MULTI_PERMISSION_CODE);

    }

    private String[] getStrings4List(List<String> permissionList) {
        String[] strings = new String[permissionList.size()];
        for (int i = 0; i < permissionList.size(); i++) {
            strings[i] = permissionList.get(i);
        }
        return strings;
    }

    /**
     * Below API 23 (M), permissions are granted at install time, so nothing is requested and this
     * method triggers no callback.
     */
    private void mkRequestPermission(String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = getActivity();
            printContainsPermissionLog(activity);
            // Undeclared permissions are filtered out first. If none remain, requestPermissions is
            // skipped, so onRequestPermissionsResult is not reached for this request.
            String[] declarePermissions = realPermissionDecs4ManifestFile(activity, permissions);
            if (declarePermissions.length > 0) {
                requestPermissions(declarePermissions, requestCode);
            }

        } else {
            LogUtil.d("当前版本不需要动态申请权限");
        }
    }

    /**
     * 【注】对于不能识别的权限，不做明确申请
     */
    private String[] realPermissionDecs4ManifestFile(Context context, String[] permissions) {
        // Starts as the input, so if the manifest lookup throws, the permissions are returned
        // unfiltered.
        String[] permissionArray = permissions;
        try {
            // The Boolean array is read index by index alongside permissions. For example, [A, B]
            // with only B declared gives [false, true], and the method returns [B].
            Boolean[] permissionIsExists = PermissionUtils.permissionIsExistsManifestFile(context, permissions);
            if (permissionIsExists.length <= 0) {
                LogUtil.e("当前权限" + Arrays.toString(permissions) + "没有在AndroidManifest文件中声明，不进行申请！！！");
            }

            List<String> permissionList = new ArrayList<>();

            for (int i = 0; i < permissionIsExists.length; i++) {
                boolean isExists = permissionIsExists[i];
                if (isExists) {
                    permissionList.add(permissions[i]);

                } else {
                    LogUtil.e("当前权限" + permissions[i] + "没有在AndroidManifest文件中声明，不进行申请！！！");
                }
            }

            permissionArray = new String[permissionList.size()];
            permissionList.toArray(permissionArray);

        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }

        return permissionArray;
    }

    /**
     * Builds a single toast from the caller-supplied tip for a permission that is still not held.
     * The tip is then replaced with an empty string in the map held by PermissionHelper, so each
     * permission's tip is shown at most once while that map stays in place.
     */
    private static void showPermissionTip(Activity activity, String permission) {
        Map<String, String> permissionTipsMap = PermissionHelper.getInstance().getPermissionTipMap();

        boolean isShowTipFlag = false;
        StringBuilder tipSb = new StringBuilder();
        tipSb.append("Tips").append("\n");
        if (permissionTipsMap != null && permissionTipsMap.size() > 0) {
            for (int i = 0; i < permissionTipsMap.size(); i++) {
                String tip = permissionTipsMap.get(permission);
                if (!TextUtils.isEmpty(tip) && !MkPermissionHandler.getInstance().checkSelfPermission(activity, permission)) {
                    isShowTipFlag = true;
                    tipSb.append(permission).append("\n").append(tip).append(";");

                    //防止重复提示，提示后置空
                    permissionTipsMap.put(permission, "");
                }
            }

            if (isShowTipFlag) {
                // Drops the trailing ';' added after the tip. For example, "Tips\nCAMERA\nNeed
                // camera;" becomes "Tips\nCAMERA\nNeed camera".
                tipSb.deleteCharAt(tipSb.length() - 1);
                Toast.makeText(activity, tipSb.toString(), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * 权限申请的回调结果处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both the first request and the optional second request land here; any other request code
        // is ignored.
        if (requestCode == PermissionConstant.REQUEST_MULTI_PERMISSION_CODE
                || requestCode == PermissionConstant.REQUEST_SECOND_PERMISSION_CODE) {
            IMkPermissionCallback callback = PermissionHelper.getInstance().getMkPermissionCallback();
            mkCheckSelfPermission(getActivity(), permissions, grantResults, requestCode, callback);
        }
    }

    /**
     * 第一步申请返回后，执行一次
     * 第二步申请返回后，执行一次
     */
    private void mkCheckSelfPermission(Activity activity, String[] permissions, int[] grantResults, int requestCode, IMkPermissionCallback callback) {
        // Grant state is read again through checkSelfPermission rather than taken from
        // grantResults, which is used only for its length.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < grantResults.length; i++) {
                String permission = permissions[i];
                boolean granted = MkPermissionHandler.getInstance().checkSelfPermission(activity, permission);
                if (!granted) {
                    //用户拒绝，并点了勾选，除非主动去设置里开启，否则无法再主动申请
                    if (!shouldShowRequestPermissionRationale(permission) && isShowPermissionTips) {
                        showPermissionTip(activity, permission);
                    }
                    refusedPermissionList.add(permission);

                } else {
                    curGrantedPermissionList.add(permission);
                }
            }

            // A second round can happen only once: it is started by the first-round code, and its
            // own results come back with REQUEST_SECOND_PERMISSION_CODE, which goes to the final
            // report. Example: asking for [A, B] with B refused and isRequestAgain true, B is
            // asked again; if it is still refused, the callback gets onGranted([A]) and
            // onRefused([B]), but not onAllGranted.
            if (requestCode == PermissionConstant.REQUEST_MULTI_PERMISSION_CODE && refusedPermissionList.size() != 0 && isRequestAgain) {
                if (refusedPermissionList.size() > 0) {
                    String[] refusedPermissionArray = new String[refusedPermissionList.size()];
                    for (int i = 0; i < refusedPermissionList.size(); i++) {
                        refusedPermissionArray[i] = refusedPermissionList.get(i);
                    }

                    // Cleared so that the second round rebuilds the refused list from scratch
                    // instead of listing the same permission twice.
                    refusedPermissionList.clear();
                    mkRequestPermission(refusedPermissionArray, PermissionConstant.REQUEST_SECOND_PERMISSION_CODE);
                }

            } else {
                if (callback != null) {
                    // Permissions held before the request, already in the static list, are merged
                    // with those granted now, so onGranted receives the full granted set.
                    grantedPermissionList.addAll(curGrantedPermissionList);

                    //1.回调执行权限申请成功
                    callback.onGranted(grantedPermissionList);

                    //2.回调拒绝的权限信息，回调给上层
                    callback.onRefused(refusedPermissionList);

                    // onRefused has already been called, even when its list is empty; onAllGranted
                    // follows only when nothing was refused.
                    if (refusedPermissionList.size() == 0) {
                        callback.onAllGranted();
                    }
                }

                onPermissionHandleComplete(activity);
            }
        }
    }

}
