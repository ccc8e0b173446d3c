/*
 * Holds the static steps of the SDK flow: routing game data submissions, starting fusion server
 * initialisation, reporting an init failure, showing update prompts and reading the
 * already-logged-in flag of a response. submitGameData picks a path from the data type string.
 * Fusion data goes to the server through ApiManager, attach data only shows a tip dialog, and BI
 * data goes to BiReporter. The contains type does both the fusion and the BI steps. Server results
 * come back through callback objects created here, such as FusionInitCallback and
 * SubmitGameDataCallback.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.net.ApiManager;
import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.define.GameDataType;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.resource.text.StringResource;
import com.welbelix.fusionsdk.util.BiReporter;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.UpdateDialog;

import java.util.Map;

public final class SdkFlowHelper {
    public static void submitGameData(Activity activity, GameRoleInfo gameRoleInfo) {
        // A submission with empty parameters is dropped with an error log and nothing is sent.
        if (gameRoleInfo.getParamsIsEmpty()) {
            MkLog.e("FusionSDK submitGameData 参数为空，发送失败");
            return;
        }
        MkLog.i("FusionSDK submitGameData " + gameRoleInfo.toString());
        MkLog.i("FusionSDK MajorGameData " + gameRoleInfo.printMajorGameRoleInfo());
        String dataTypeStr = gameRoleInfo.getDataTypeStr();
        // The fusion type returns early; a type that matches none of the four kinds has only been
        // logged above and goes nowhere.
        if (GameDataType.getDataType(dataTypeStr) == GameDataType.FUSION_TYPE) {
            submitFusionData(activity, gameRoleInfo);
            return;
        }
        if (GameDataType.getDataType(dataTypeStr) == GameDataType.ATTACH_TYPE) {
            MkLog.d("上报渠道额外数据, metric=" + gameRoleInfo.getDataTypeStr());
            MkUtil.showSubmitDataTipDialog(activity, "AttachData", gameRoleInfo.getDataTypeStr(), MkUtil.getSubmitDataTipContent(gameRoleInfo.getJsonData()), true);
        } else if (GameDataType.getDataType(dataTypeStr) == GameDataType.BI_TYPE) {
            BiReporter.getInstance().report(activity, gameRoleInfo.getDataTypeStr(), gameRoleInfo.getJsonData());
        } else if (GameDataType.getDataType(dataTypeStr) == GameDataType.CONTAINS_TYPE) {
            // The contains type sends the same data twice: first along the fusion path, then to
            // BiReporter.
            submitFusionData(activity, gameRoleInfo);
            BiReporter.getInstance().report(activity, gameRoleInfo.getDataTypeStr(), gameRoleInfo.getJsonData());
        }
    }

    public static void initFusionSdk(Activity activity, FusionSDKListener fusionSDKListener) {
        ApiManager.getInstance().init(activity, new FusionInitCallback(activity, fusionSDKListener));
    }

    static void onFusionInitFailed(Activity activity, FusionSDKListener fusionSDKListener, int code, String msg) {
        MkLog.i("fusioninit failed, code=" + code + ", msg=" + msg);
        MkUtil.showTip(activity, StringResource.getString("fs_init_filed") + " " + msg);
        // The listener always gets the fusion server error type and code 11002; the incoming code
        // shows up only in the log.
        fusionSDKListener.onInitFailed(FusionErrType.TYPE_FUSION_SERVER, 11002, msg);
    }

    // Prefers the adapter's own update dialog; falls back to the built-in one.
    static void handleUpdateInfo(Activity activity, Map map) {
        IAdapter adapter = AdapterFactory.getAdapter();
        try {
            // An exception from the adapter's dialog falls through to the catch, which shows the
            // built-in dialog so the user still gets an update prompt.
            if (adapter != null) {
                if (adapter.isUseAdapterUpdataDialog()) {
                    adapter.showUpdataDialog(activity, MkUtil.getJsonObject4Map(map));
                } else {
                    showUpdateDialog(activity, map);
                }
            } else {
                showUpdateDialog(activity, map);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            showUpdateDialog(activity, map);
        }
    }

    public static void startBackgroundTask(Activity activity, boolean success, int code, String msg, FusionSDKListener fusionSDKListener) {
        if (fusionSDKListener != null) {
            // Does nothing without a listener; otherwise the result values go to BackgroundTask on
            // a new thread.
            new Thread(new BackgroundTask(activity, success, fusionSDKListener, code, msg)).start();
        }
    }

    static void logSubmitResult(Boolean isSuccess, int code, String msg, String metric) {
        MkLog.d("调用聚合数据报送接口, isSuccess=" + isSuccess + ", metric=" + metric
                + ", code=" + code + ", msg=" + msg);
    }

    public static boolean isAlreadyLoggedIn(String response) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(response)) {
                // String.valueOf turns a missing key into the text "null", which then fails the
                // check below.
                String alreadyLogin = String.valueOf(MkUtil.getMap4RequestResponseJsonStr(response).get("already_login"));
                // Only a value whose text is "0" returns true; "1", a missing key, an empty
                // response or any exception gives false.
                if (!TextUtils.isEmpty(alreadyLogin) && alreadyLogin.equals("0")) {
                    result = true;
                }
            }
            return result;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return false;
        }
    }

    private static void submitFusionData(Activity activity, GameRoleInfo gameRoleInfo) {
        // Select-server data only shows the tip dialog here and is not sent through ApiManager.
        if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_SELECT_SERVER) {
            MkUtil.showSubmitDataTipDialog(activity, "Fusion", gameRoleInfo.getDataTypeStr(), MkUtil.getSubmitDataTipContent(gameRoleInfo.getJsonData()), true);
        } else {
            ApiManager.getInstance().submitGameData(activity, gameRoleInfo, new SubmitGameDataCallback(gameRoleInfo, activity));
        }
    }

    private static void showUpdateDialog(Activity activity, Map map) {
        // The map values must be strings or the casts throw ClassCastException; a missing version
        // name or size is shown as empty text rather than null.
        UpdateDialog updateDialog = new UpdateDialog(activity, new UpdateDialogListener((String) map.get("downloadUrl"), activity));
        String versionName = (String) map.get("version_name");
        String size = (String) map.get("size");
        updateDialog.setTitle(MkUtil.getAppName(activity) + StringResource.getString("game_update_title_txt"));
        if (TextUtils.isEmpty(versionName)) {
            versionName = "";
        }
        updateDialog.setVersionName(versionName);
        if (TextUtils.isEmpty(size)) {
            size = "";
        }
        updateDialog.setSize(size);
        updateDialog.show();
    }
}
