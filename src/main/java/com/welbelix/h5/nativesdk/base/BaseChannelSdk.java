/*
 * Abstract channel SDK that answers the H5 game page: native results are turned into JSON and run
 * as JavaScript functions in the page's WebView on the UI thread. Initialization state is kept in
 * stateMap under init_state and init_msg. setInitState writes that state and reports 0 or 1 to the
 * request callback, and showInit later replays it to the page as an init result. Lifecycle hooks
 * only log, except onCreate, which runs channelSdkInitLogic. The activity and webView fields must
 * be set before any result is sent, because every JS call goes through both.
 */
package com.welbelix.h5.nativesdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.mk.sdk.utils.MKHttp;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.h5.nativesdk.util.CommonUtils;
import com.welbelix.h5.nativesdk.util.Logger;
import com.welbelix.h5.nativesdk.entity.H5GameRoleInfo;
import com.welbelix.h5.nativesdk.entity.H5LoginAccount;
import com.welbelix.h5.nativesdk.inf.IH5RequestCallback;
import com.welbelix.h5.nativesdk.inf.IMkH5ChannelSDK;
import com.welbelix.h5.nativesdk.runtime.GameRoleHolder;
import com.welbelix.h5.nativesdk.runtime.H5ConfigCache;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

abstract public class BaseChannelSdk implements IMkH5ChannelSDK {

    /**
     * init_state holds a Boolean and init_msg the last init message; the map is public, so code
     * outside this class can read or change it.
     */
    public Map stateMap = new HashMap();
    public Activity activity;
    public WebView webView;
    //请求回调
    private IH5RequestCallback requestCallback;


    /**
     * Always yields a JSON object whose isHasCenter is the string "0".
     */
    public static String buildHasCenterJson() {
        HashMap hashMap = new HashMap();
        hashMap.put("isHasCenter", "0");
        return CommonUtils.mapToJson(hashMap);
    }

    /**
     * Shared payload for JS callbacks; for example ("0", "ok") gives status 0, message ok and an
     * empty extendMessage.
     */
    private static HashMap buildResultMap(String status, String message) {
        HashMap hashMap = new HashMap();
        hashMap.put("status", status);
        hashMap.put("message", message);
        hashMap.put("extendMessage", "");
        return hashMap;
    }


    /**
     * Builds a call such as getChannelConfigCallback({"configValue":"x"}) with a javascript:
     * prefix and logs it before any check. It then hands the call, with the SDK level, to
     * LoadJsRunnable on the UI thread. Nothing runs when webView is null or funName is empty, and
     * a null activity ends in the catch with only a log.
     */
    private void loadJsFunction(WebView webView, String funName, String paramStr) {
        try {

            int sdkInt = Build.VERSION.SDK_INT;
            String functionStr = "javascript:" + funName + "(" + paramStr + ")";
            Logger.debug("loadJsFunction, functionStr=" + functionStr);
            if (webView == null) {
                Logger.debug("loadJsFunction, webView is null");
                return;
            }
            if (TextUtils.isEmpty(funName)) {
                Logger.debug("loadJsFunction, jsFunctionStr is empty");
                return;
            }

            this.activity.runOnUiThread(new LoadJsRunnable(this, webView, sdkInt, functionStr));

        } catch (Exception e) {
            Logger.logError("loadJsUrl," + e.getMessage(), e);
        }
    }


    private boolean isInitialized() {
        // A missing or non-Boolean value counts as not initialized, so this is false until
        // setInitState stores true.
        return Boolean.TRUE.equals(stateMap.get("init_state"));
    }

    public final void setRequestCallback(IH5RequestCallback callback) {
        this.requestCallback = callback;
    }

    /**
     * State is stored before the callback runs, so a callback that calls showInit sees the new
     * values. The callback gets code 0 on success or 1 on failure, plus the message and a null
     * third argument; nothing is sent when no callback is set.
     */
    public final void setInitState(boolean success, String msg) {
        stateMap.put("init_state", success);
        stateMap.put("init_msg", msg);

        IH5RequestCallback callback = requestCallback;

        if (callback != null) {
            if (isInitialized()) {

                callback.onH5RequestCallback(Integer.parseInt("0"), msg, null);
            } else {
                callback.onH5RequestCallback(Integer.parseInt("1"), msg, null);
            }
        }


    }


    @Override
    public void getChannelConfig(String paramName) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent returnIntent) {
        Logger.info("onActivityResult");
    }

    @Override
    public void onBackPressed() {
        Logger.info("onBackPressed");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.info("onConfigurationChanged");
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Logger.info("onCreate");

        Logger.info("execute channel sdk initlogic");
        // Initialization is started from the channel's onCreate hook, after the log lines.
        channelSdkInitLogic(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.info("onDestroy");
    }

    @Override
    public void onGetChannelConfig(String paramValue) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("configValue", paramValue);

            loadJsFunction(webView, "getChannelConfigCallback", CommonUtils.mapToJson(hashMap));

        } catch (Exception e) {
            Logger.logError(e.getMessage(), e);
        }
    }

    @Override
    public void onIapResult(String status, String msg) {


        try {
            loadJsFunction(webView, "iapCallback", CommonUtils.mapToJson(buildResultMap(status, msg)));

        } catch (Exception e) {
            Logger.logError(e.getMessage(), e);
        }
    }

    @Override
    public void onInitResult(String status, String msg, String channelName) {
        try {
            HashMap resultMap = buildResultMap(status, msg);
            resultMap.put("channelName", channelName);

            loadJsFunction(webView, "initCallback", CommonUtils.mapToJson(resultMap));

        } catch (Exception e) {
            Logger.logError(e.getMessage(), e);
        }
    }

    @Override
    public void onLoginResult(String status, String msg, H5LoginAccount h5LoginAccount) {
        try {
            // The login payload is the account's own JSON, and the status and message are not
            // added to it; a null account throws inside the try, so the page gets no callback.
            loadJsFunction(webView, "loginCallback", h5LoginAccount.toJsonObjectStr());

        } catch (Exception e) {
            Logger.logError(e.getMessage(), e);
        }

    }

    @Override
    public void onLogoutResult(String status, String msg) {


        try {
            // A logout strategy of 1 reloads the game page instead of calling logoutCallBack. A
            // missing or non-numeric value makes parseInt throw, which is caught and logged, so
            // the page then gets no logout callback at all.
            if (Integer.parseInt(H5ConfigCache.getInstance().getValue("mk_fv_logout_strategy")) == 1) {
                String h5GameUrl = MKHttp.serverUrl(H5ConfigCache.getInstance().getValue("mk_h5_game_url"));
                // An empty URL after serverUrl only shows a toast asking to check the game load
                // address in the config file.
                if (TextUtils.isEmpty(h5GameUrl)) {

                    CommonUtils.showToast(activity, "h5GameUrl为空，请检查config文件中是否配置游戏加载地址！！！");
                } else if (webView == null) {

                    Logger.debug("loadJsFunction, webView is null");
                } else {

                    Logger.debug("onLogoutResult, logoutStrategy==1, load game url again!");
                    webView.loadUrl(h5GameUrl);
                }
            } else {
                loadJsFunction(webView, "logoutCallBack", CommonUtils.mapToJson(buildResultMap(status, msg)));
            }
        } catch (Exception e) {
            Logger.logError(e.getMessage(), e);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.info("onNewIntent");

    }

    @Override
    public void onPause(Activity activity) {

        Logger.info("onPause");
    }

    @Override
    public void onRestart(Activity activity) {
        Logger.info("onRestart");

    }

    @Override
    public void onResume(Activity activity) {
        Logger.info("onResume");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.info("onSaveInstanceState");

    }

    @Override
    public void onStart(Activity activity) {
        Logger.info("onStart");

    }

    @Override
    public void onStop(Activity activity) {
        Logger.info("onStop");

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Logger.info("onWindowFocusChanged");

    }

    @Override
    public void showInit(Activity activity, String paramStr) {
        // Replays the stored init outcome to the page with the saved channel name; on failure a
        // toast shows the stored message, with a null message turned into an empty string.
        if (isInitialized()) {
            onInitResult("0", "初始化成功", UsLocalSaveHelper.getInstance().getChannelName());
        } else {
            String initMsg = (String) stateMap.get("init_msg");
            if (TextUtils.isEmpty(initMsg)) {
                initMsg = "";
            }
            CommonUtils.showToast(activity, "初始化失败 " + initMsg);
            onInitResult("1", initMsg, UsLocalSaveHelper.getInstance().getChannelName());
        }


    }

    @Override
    public void submitRoleData(Activity activity, H5GameRoleInfo h5GameRoleInfo) {
        // The role is stored globally before logging, so a null role is stored and then throws at
        // toString.
        GameRoleHolder.getInstance().setRoleInfo(h5GameRoleInfo);
        Logger.debug("submitRoleData, gameRoleInfo=" + h5GameRoleInfo.toString());
    }

}
