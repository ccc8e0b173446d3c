/*
 * Defines what each H5 channel implements. The request methods are invoked from the page through
 * the JavaScript bridge, the on*Result methods return outcomes to the page, and the remaining
 * methods receive the hosting Activity's lifecycle events.
 */
package com.welbelix.h5.nativesdk.inf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.h5.nativesdk.entity.H5GameRoleInfo;
import com.welbelix.h5.nativesdk.entity.H5LoginAccount;

/**
 * H5渠道接口：页面发起的请求、回传页面的结果和Activity生命周期
 */
public interface IMkH5ChannelSDK {

    // 页面发起的请求
    void channelSdkInitLogic(Activity activity);

    /**
     * paramStr is the raw string sent by the page, passed through unparsed.
     */
    void showInit(Activity activity, String paramStr);

    void showLoginView(Activity activity);

    void logout(Activity activity);

    void showIapView(Activity activity, String jsonStr);

    void submitRoleData(Activity activity, H5GameRoleInfo h5GameRoleInfo);

    void exit(Activity activity);

    void showFloatView(Activity activity, boolean show);

    void getChannelConfig(String paramName);

    /**
     * The only request that returns a value directly; the others answer later through the result
     * methods below.
     */
    String hasChannelCenter(Activity activity);

    void openChannelCenter(Activity activity);

    void extendMethod(Activity activity, String jsonStr);

    // 回传页面的结果
    void onInitResult(String status, String msg, String channelName);

    void onLoginResult(String status, String msg, H5LoginAccount h5LoginAccount);

    void onLogoutResult(String status, String msg);

    void onIapResult(String status, String msg);

    void onGetChannelConfig(String paramValue);

    // 生命周期
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * This method and the ones after it receive no Activity, so an implementation that needs one
     * must keep it from an earlier call.
     */
    void onNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent returnIntent);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onBackPressed();
}
