/*
 * Bridges an H5 game's native SDK calls onto FusionSDK. Login, logout, payment, exit, the floating
 * view, role reporting and the Activity lifecycle events all go to the FusionSDK singleton.
 * Initialisation registers a FusionListener that holds this object, so SDK results come back
 * through base-class callbacks such as setInitState, onLoginResult and onIapResult. Most calls
 * catch and log exceptions instead of rethrowing them, so a failing SDK call shows up only in the
 * log. Pay requests are throttled through the lastPayClickTime field.
 */
package com.welbelix.h5.nativesdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.h5.nativesdk.base.BaseChannelSdk;
import com.welbelix.h5.nativesdk.entity.H5GameRoleInfo;
import com.welbelix.h5.nativesdk.entity.H5OrderInfo;
import com.welbelix.h5.nativesdk.util.CommonUtils;
import com.welbelix.h5.nativesdk.util.Logger;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public  final class FusionChannelSdk extends BaseChannelSdk {
    /**
     * Wall-clock time in milliseconds of the last accepted pay request; it starts at 0, so the
     * first request passes the throttle.
     */
    private long lastPayClickTime;

    /**
     * 构造函数
     */
    public FusionChannelSdk(Activity activityParam, WebView webview) {
        // Stores the activity and WebView in fields inherited from BaseChannelSdk; showIapView
        // later uses this stored activity, not its own parameter, for the throttle toast.
        lastPayClickTime = 0L;
        activity = activityParam;
        webView = webview;
    }
    @Override
    public final void channelSdkInitLogic(Activity activity) {

        try {
            // Init runs at log level 1 with the submit-data tip dialog turned off. The listener
            // receives this instance, so init, login, logout and pay results are delivered back to
            // it.
            FsInitParams params = new FsInitParams();
            params.logLevel = 1;
            params.showSubmitDataTipDialog = false;
            FusionSDK.getInstance().init(activity, params, new FusionListener(activity, this));
        } catch (Exception ex) {
            Logger.logError(ex.getMessage(), ex);
        }
    }

    @Override
    public final void exit(Activity activity) {
        try {
            // When FusionSDK supplies its own exit dialog, exit is handed to it; otherwise the
            // shared CommonUtils dialog is shown instead.
            if (FusionSDK.getInstance().isShowExitDialog()) {
                FusionSDK.getInstance().exit(activity);
            } else {
                CommonUtils.showExitDialog(activity);
            }
        } catch (Exception ex) {
            Logger.logError(ex.getMessage(), ex);
        }
    }

    @Override
    public final void extendMethod(Activity activity, String jsonStr) {
        // No extension methods are handled; the JSON is only logged.
        Logger.debug("extendMethod, jsonStr=" + jsonStr);
    }

    @Override
    public final void getChannelConfig(String param) {
        // The base class handles the request first; the FusionSDK config value for the same key is
        // then passed to onGetChannelConfig.
        super.getChannelConfig(param);
        Logger.debug("getChannelConfig, param=" + param);
        onGetChannelConfig(FusionSDK.getInstance().getFsConfig(param));
    }

    @Override
    public final String hasChannelCenter(Activity activity) {
        // buildHasCenterJson is called twice, once for the log and once for the return value.
        Logger.debug("hasChannelCenter, " + buildHasCenterJson());
        return buildHasCenterJson();
    }

    @Override
    public final void logout(Activity activity) {
        try {
            FusionSDK.getInstance().logout(activity);
        } catch (Exception ex) {
            Logger.logError(ex.getMessage(), ex);
        }
    }

    @Override
    public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // This override and the lifecycle overrides after it share one pattern: the base class
        // runs first, then the same event is forwarded unchanged to FusionSDK.
        super.onActivityResult(activity, requestCode, resultCode, intent);
        FusionSDK.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        FusionSDK.getInstance().onBackPressed();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        FusionSDK.getInstance().onConfigurationChanged(configuration);
    }

    @Override
    public final void onCreate(Activity activity, Bundle bundle) {
        super.onCreate(activity, bundle);
        FusionSDK.getInstance().onCreate(activity, bundle);
    }

    @Override
    public final void onDestroy(Activity activity) {
        super.onDestroy(activity);
        FusionSDK.getInstance().onDestroy(activity);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FusionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public final void onPause(Activity activity) {
        super.onPause(activity);
        FusionSDK.getInstance().onPause(activity);
    }

    @Override
    public final void onRestart(Activity activity) {
        super.onRestart(activity);
        FusionSDK.getInstance().onRestart(activity);
    }

    @Override
    public final void onResume(Activity activity) {
        super.onResume(activity);
        FusionSDK.getInstance().onResume(activity);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        FusionSDK.getInstance().onSaveInstanceState(bundle);
    }

    @Override
    public final void onStart(Activity activity) {
        super.onStart(activity);
        FusionSDK.getInstance().onStart(activity);
    }

    @Override
    public final void onStop(Activity activity) {
        super.onStop(activity);
        FusionSDK.getInstance().onStop(activity);
    }

    @Override
    public final void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        super.onWindowFocusChanged(activity, hasFocus);
        FusionSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * Does nothing, so no channel center is ever opened.
     */
    @Override
    public final void openChannelCenter(Activity activity) {
    }

    @Override
    public final void showFloatView(Activity activity, boolean show) {
        try {
            FusionSDK.getInstance().showFloatView(activity, show);
        } catch (Exception ex) {
            Logger.logError(ex.getMessage(), ex);
        }
    }

    @Override
    public final void showIapView(Activity activity, String jsonStr) {
        try {
            // pay requests within 500 ms of the previous one are rejected
            if (System.currentTimeMillis() - lastPayClickTime <= 500L) {
                // The toast uses the activity stored by the constructor, not the method's
                // parameter.
                CommonUtils.showToast(this.activity, "\u60A8\u7684\u64CD\u4F5C\u592A\u9891\u7E41\u4E86\uFF0C\u8BF7\u7A0D\u5019\u91CD\u8BD5\uFF01");
            } else {
                // Only accepted requests move the timestamp. With the last accepted request at
                // 10000 ms, a request at 10400 is rejected and one at 10501 passes. The stamp is
                // set before the pay parameters are built, so a request that throws while building
                // them still starts a new 500 ms window.
                lastPayClickTime = System.currentTimeMillis();
                H5OrderInfo orderInfo = new H5OrderInfo(jsonStr);
                FsPayParams params = new FsPayParams();
                params.setCpExt(orderInfo.getCustomInfo());
                params.setCpOrderId(orderInfo.getCpOrderId());
                params.setGoodsId(orderInfo.getProductId());
                params.setGoodsName(orderInfo.getProductName());
                params.setGoodsDesc(orderInfo.getProductDescription());
                params.setExchangeGoldRate(CommonUtils.stringToInt(orderInfo.getReta()));
                // The total fee string is divided by 100, so "600" becomes a pay amount of 6.0.
                params.setPayMoney(CommonUtils.stringToDouble(orderInfo.getTotalFee()) / 100D);
                try {
                    // Errors from the pay call are caught and logged here, separately from errors
                    // while building the parameters, which the outer catch logs.
                    FusionSDK.getInstance().pay(activity, params);
                } catch (Exception ex) {
                    Logger.logError(ex.getMessage(), ex);
                }
            }
        } catch (Exception ex) {
            Logger.logError(ex.getMessage(), ex);
        }
    }

    @Override
    public final void showLoginView(Activity activity) {
        try {
            FusionSDK.getInstance().login(activity);
        } catch (Exception ex) {
            Logger.logError(ex.getMessage(), ex);
        }
    }

    @Override
    public final void submitRoleData(Activity activity, H5GameRoleInfo roleInfo) {
        super.submitRoleData(activity, roleInfo);
        // Maps the role data type to a FusionSDK event code. Any other type leaves the code empty
        // and nothing is submitted, even though the base class has already received the data.
        int dataType = roleInfo.getDataType();
        String eventCode = "";
        if (dataType == H5GameRoleInfo.COMMIT_CREATE_ROLE) {
            eventCode = "createRole";
        } else if (dataType == H5GameRoleInfo.COMMIT_SELECT_SERVER) {
            eventCode = "selectServer";
        } else if (dataType == H5GameRoleInfo.COMMIT_START_GAME) {
            eventCode = "startGame";
        } else if (dataType == H5GameRoleInfo.COMMIT_LEVEL_UP) {
            eventCode = "levelUp";
        } else if (dataType == H5GameRoleInfo.COMMIT_LOGOUT) {
            eventCode = "logout";
        }
        if (!TextUtils.isEmpty(eventCode)) {
            try {
                // The role fields are packed into one JSON string under the SDK's key names. The
                // coin count comes from getJhMNum, and levelupTime comes from getRoleChangeTime.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("roleID", roleInfo.getRoleId());
                jsonObject.put("roleName", roleInfo.getRoleName());
                jsonObject.put("roleLevel", roleInfo.getRoleLevel());
                jsonObject.put("serverID", roleInfo.getServerId());
                jsonObject.put("serverName", roleInfo.getServerName());
                jsonObject.put("vipLevel", roleInfo.getVipLevel());
                jsonObject.put("familyName", roleInfo.getFamilyName());
                jsonObject.put("coinNum", roleInfo.getJhMNum());
                jsonObject.put("extras", roleInfo.getExtras());
                jsonObject.put("roleCategory", roleInfo.getRoleCategory());
                jsonObject.put("createRoleTime", roleInfo.getCreateRoleTime());
                jsonObject.put("levelupTime", roleInfo.getRoleChangeTime());
                String extras = jsonObject.toString();
                try {
                    FusionSDK.getInstance().submitGameData(activity,  eventCode,  extras);
                } catch (Exception ex) {
                    Logger.logError(ex.getMessage(), ex);
                }
            } catch (Exception ex2) {
                Logger.logError(ex2.getMessage(), ex2);
            }
        }
    }
}
