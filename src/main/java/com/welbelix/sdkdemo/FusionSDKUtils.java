/*
 * Static facade the game uses to drive FusionSDK. initCreate stores the activity that init, login,
 * logout, exit, the float view and pay(String) then use, so it must run before them. Public
 * wrappers catch exceptions and log them through MkLog. pay, showFloatView and sendBiData take
 * JSON strings and turn them into SDK calls. callFunction, getExtrasConfig and isSupportMethod
 * return fixed values without asking the SDK.
 */
package com.welbelix.sdkdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;

import org.json.JSONObject;

public class FusionSDKUtils {
    private static String channelTag = null;
    private static int fusionGameID = 0;
    /**
     * Set only by initCreate; until it runs, init, login, logout, exit, pay(String) and the
     * float-view call pass null to FusionSDK.
     */
    private static Activity _activity = null;


    public static void callExtMethod(Activity activity, String method, Object... args) {
        // When the SDK doesn't support the name, the call is silently skipped; unlike the other
        // public wrappers, exceptions are not caught here.
        if (FusionSDK.getInstance().isSupportMethod(method)) {
            FusionSDK.getInstance().callExtMethod(activity, method, args);
        }
    }

    public static String callFunction(String method, String data) {
        return "";
    }

    private static void doExit() {
        // If the SDK shows its own exit dialog, it handles the exit; otherwise the game's dialog
        // is shown on the stored activity.
        if (FusionSDK.getInstance().isShowExitDialog()) {
            FusionSDK.getInstance().exit(_activity);
        } else {
            showGameExitDialog(_activity);
        }
    }

    private static void doInitSDK(FsInitParams initParams) {
        FusionSDK.getInstance().init(_activity, initParams, new SDKDemoListener(_activity));
    }

    private static void doLogin() {
        FusionSDK.getInstance().login(_activity);
    }

    private static void doLogout() {
        FusionSDK.getInstance().logout(_activity);
    }

    private static void doPay(Activity act, FsPayParams payParams) {
        FusionSDK.getInstance().pay(act, payParams);
    }

    private static void doShowFloatView(boolean isShow) {
        FusionSDK.getInstance().showFloatView(_activity, isShow);
    }

    private static void doSubmitGameRoleInfo(Activity act, String type, String gameRoleInfo) {
        FusionSDK.getInstance().submitGameData(act, type, gameRoleInfo);
    }

    public static void exit(String str) {
        try {
            doExit();
        } catch (Exception err) {
            MkLog.e(err.getMessage(), err);
        }
    }

    /**
     * On the first call, or while either cached value is still unset, this loads both values. Every
     * call returns "name id": name "abc" and id 42 give "abc 42". If the game id is 0, it reloads
     * each time.
     */
    public static String getChannel(Context context) {
        String channel_string;

        if ((channelTag == null) || (fusionGameID == 0)) {
            channelTag = FusionConfigParamsHelper.getInstance().getSDKName();
            fusionGameID = FusionConfigParamsHelper.getInstance().getGameID();
            channel_string = channelTag + " " + fusionGameID;
        } else {
            channel_string = channelTag + " " + fusionGameID;
        }

        return channel_string;
    }

    public static String getExtrasConfig(String key) {
        return "";
    }

    public static String getPhoneIMEI() {
        String deviceid = "";
        // Any exception while reading the id is swallowed and the empty string is returned.
        try {
            deviceid = getPhoneIMEI(_activity);
        } catch (Exception e) {
        }
        return deviceid;
    }

    public static String getVersion() {
        return FusionSDK.getVersion();
    }

    public static void initCreate(Activity activity) {
        _activity = activity;
    }

    public static void initSDK() {
        try {
            FsInitParams initParams = new FsInitParams();
            initParams.logLevel = 1;
            initParams.showSubmitDataTipDialog = true;//是否显示提交游戏角色信息提示框
            doInitSDK(initParams);
        } catch (Exception err) {
            MkLog.e(err.getMessage(), err);
        }
    }

    public static String isSupportMethod(String callMethodName) {
        return "false";
    }

    public static void login() {
        try {
            doLogin();
        } catch (Exception err) {
            MkLog.e(err.getMessage(), err);
        }
    }

    public static void logout(String str) {
        try {
            doLogout();
        } catch (Exception err) {
            MkLog.e(err.getMessage(), err);
        }
    }

    public static boolean logoutBtnIsAdheretUsercenter() {
        return FusionSDK.getInstance().isShowLogoutButton();
    }

    public static void pay(Activity act, String payParams) {
        try {
            // Malformed JSON throws here and is logged by the catch below, so no payment starts.
            JSONObject jsonObj = new JSONObject(payParams);

            FsPayParams fsPayParams = new FsPayParams();
            // optString gives an empty string, optInt 0 and optDouble NaN for absent keys, so
            // missing fields reach the SDK as these defaults rather than failing.
            fsPayParams.setCpExt(jsonObj.optString("cp_ext"));//CP透传参数
            // The order id is not read from the payload; it is the current value of MkUtil.now()
            // as text.
            fsPayParams.setCpOrderId(String.valueOf(MkUtil.now()));//CP订单号
            fsPayParams.setGoodsId(jsonObj.optString("goods_id"));//商品ID
            fsPayParams.setGoodsName(jsonObj.optString("goods_name"));//商品名称
            fsPayParams.setGoodsDesc(jsonObj.optString("goods_desc"));//商品描述
            fsPayParams.setExchangeGoldRate(jsonObj.optInt("exchange_gold_rate"));//兑换比率
            fsPayParams.setPayType(jsonObj.optInt("pay_type"));//支付类型
            fsPayParams.setPayMoney(jsonObj.optDouble("pay_money"));//支付金额
            doPay(act, fsPayParams);
        } catch (Exception err) {
            MkLog.e(err.getMessage(), err);
        }
    }

    public static void pay(String payParams) {
        pay(_activity, payParams);
    }

    public static void sendBiData(Activity act, String event, String sdParmeters) {
        try {
            JSONObject jsonObj = new JSONObject(sdParmeters);
            // These three fixed fields are added after parsing, replacing any same-named keys in
            // the caller's JSON, and the result is submitted as game data under the given event.
            jsonObj.put("action", "openRoleList");
            jsonObj.put("phylum", "28");
            jsonObj.put("classfield", "start");
            doSubmitGameRoleInfo(act, event, jsonObj.toString());
        } catch (Exception err) {
            MkLog.e(err.getMessage(), err);
        }
    }

    public static void showFloatView(String isShow) {
        try {
            JSONObject jsonObj = new JSONObject(isShow);
            // The value is read as a string and parseBoolean accepts only "true" in any case, so a
            // missing key or any other text hides the float view.
            doShowFloatView(Boolean.parseBoolean(jsonObj.optString("is_show")));
        } catch (Exception err) {
            MkLog.e(err.getMessage(), err);
        }
    }

    private static void showGameExitDialog(Activity act) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle("游戏自己的退出确认");
        builder.setMessage("欧巴，现在还早，要不要再玩一会？");
        // Cancelable, so back dismisses it just as the continue button does, whose empty handler
        // only lets the dialog close.
        builder.setCancelable(true);
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ends the process directly, without finishing the activity or telling FusionSDK.
                System.exit(0);
            }
        });
        builder.show();
    }

    public static void submitGameRoleInfo(Activity act, String event, String gameRoleInfo) {
        try {
            doSubmitGameRoleInfo(act, event, gameRoleInfo);
        } catch (Exception err) {
            MkLog.e(err.getMessage(), err);
        }
    }

    private static String getPhoneIMEI(Activity act) {
        return UsStatUtil.getPhoneIMEI(act);
    }
}
