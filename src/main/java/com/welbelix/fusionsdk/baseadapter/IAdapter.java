/*
 * Contract each channel adapter implements, grouped into channel entry points, properties, after*
 * result notifications, feature calls and lifecycle forwards. FusionSDK and
 * FusionSDKLaunchActivity call into it from the game side. The callback classes in this package
 * report channel and backend results back through the after* methods, and runnables that take a
 * BaseAdapter deliver those results to the game listener.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;

import org.json.JSONObject;

/**
 * 渠道adapter的接口，BaseAdapter 提供默认实现，渠道实现 initSDK、login、logout、pay、exit、isShowExitDialog
 */
public interface IAdapter {

    // 渠道必须实现的接口
    void initSDK(Activity activity);

    /**
     * FusionSDK.login always passes an empty string.
     */
    void login(Activity activity, String extras);

    void logout(Activity activity);

    /**
     * FusionSDK.pay does not call this directly; it goes through PayLauncher.
     */
    void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo gameRoleInfo, JSONObject extrasObject);

    void exit(Activity activity);

    /**
     * FusionSDK reports false when no adapter is loaded.
     */
    boolean isShowExitDialog();

    // 属性
    void setAppActivity(Activity activity);

    void setIsLandScape(boolean isLandScape);

    boolean isLandScape();

    boolean isAdapterLoginDialog();

    boolean isDebugMode();

    String getChannelFeatureFsUrl();

    String getLoginAccount();

    String getExtrasConfig(String key);

    String getPayTokens();

    String getSdkParam(String key);

    int getGameID();

    /**
     * Stored as the channel name at init; LoginFailedRunnable reads it back for onLoginFailed.
     */
    String getSdkName();

    ChannelUserInfo getChannelUserInfo();

    /**
     * Returning true makes FusionSDKLaunchActivity skip its own permission request.
     */
    boolean isHandlePermission(Activity activity);

    boolean isShowLogoutButton();

    boolean isUseAdapterUpdataDialog();

    void showUpdataDialog(Activity activity, JSONObject updataMsg);

    boolean isForeign();

    // 渠道结果通知
    void afterInitSDK();

    void afterInitSDKFailed(int state, String msg);

    void afterLoginSDK(ApiLoginAccount result);

    void afterLoginSDKFailed(int state, String msg);

    /**
     * The MK logout callback calls this once the user center reports a logout.
     */
    void afterLogoutSDK();

    void afterLogoutSDKFailed(int state, String msg);

    /**
     * The MK exit callback calls this only when the exit is confirmed.
     */
    void afterExitSDK();

    void afterExtendSDK(int code, String msg);

    /**
     * PayNotifyCallback calls this when the backend state is 0.
     */
    void afterPaySDK();

    /**
     * PayNotifyCallback passes the backend's non-zero state and message here.
     */
    void afterPaySDKFailed(int state, String msg);

    void afterCallExtMethod(String function, boolean isSuccess, Object... options);

    void adapterInitSuccessStartFsSplash();

    void adapterInitFailedStartFsSplash(int errorCode, String errorMsg);

    // 功能
    void callExtMethod(Activity activity, String function, Object... args);

    /**
     * FusionSDK answers false for every name when no adapter is loaded.
     */
    boolean isSupportMethod(String function);

    /**
     * Receives the role info that FusionSDK has already saved for pay.
     */
    void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo);

    void switchLogin(Activity activity, String extsString);

    void showUserCenter(Activity activity, boolean isFromGame);

    boolean isShowUserCenter();

    void showFloatView(Activity activity, boolean isShow);

    // 生命周期
    Context attachBaseContext(Context base);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onBackPressed();

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * FusionSDKLaunchActivity forwards every permission result it receives here.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * In the launch activity this is used instead of ActivityResultHelper whenever an adapter
     * exists.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onExtend(int state, Activity activity);
}
