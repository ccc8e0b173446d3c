/*
 * Stand-in for com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback, the result callback of the
 * HuoUnion (aiwan channel) SDK, which no registry serves. Only the methods the adapter implements.
 */
package com.huosdk.huounion.sdk.plugin;

import com.huosdk.huounion.sdk.domain.pojo.UserToken;

public interface IHuoUnionSDKCallback {
    void onInitResult(int resultCode, String resultDesc);

    void submitRoleEventResult(int status, String errorMessage);

    void onLoginSuccess(UserToken userToken);

    void onLoginFail(int resultCode, String resultDesc);

    void onPaySuccess();

    void onPayFail(int resultCode, String resultDesc);

    void onLogoutFinished(int resultCode);

    void onExitGameResult(int status);
}
