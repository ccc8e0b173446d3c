/*
 * Declares the game-facing result callbacks. Each failure callback carries a source type, a status
 * code and a message, and login results also name the channel. In the shown code, BackgroundTask
 * calls the logout methods and FusionInitCallback calls onInitSuccess, both on the UI thread.
 */
package com.welbelix.fusionsdk.listener;

import com.welbelix.fusionsdk.entity.LoginUserInfo;

/**
 * 游戏实现的结果监听，FusionSDK.init 时传入，所有回调都在UI线程中执行
 * 失败回调的 type 为错误来源，见 FusionErrType
 */
public interface FusionSDKListener {

    void onInitSuccess(String msg);

    void onInitFailed(int type, int status, String msg);

    /**
     * @param channelName 渠道名称
     */
    void onLoginSuccess(String channelName, LoginUserInfo loginUserInfo);

    void onLoginFailed(String channelName, int type, int status, String msg);

    void onLogoutSuccess();

    void onLogoutFailed(int type, int status, String msg);

    void onPaySuccess();

    void onPayFailed(int type, int status, String msg);

    void onExitSuccess();

    void onExtendResult(int status, String msg);

    void onCallExtMethodResult(String methodName, boolean isSuccess, Object... results);
}
