/*
 * Handles the backend init reply. A zero state with a non-empty downloadUrl hands the whole reply
 * map to SdkFlowHelper for the update prompt. A zero state without one reports onInitSuccess with
 * the stored success text. Any other state goes to SdkFlowHelper's failure path with that state
 * and message.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.resource.text.StringResource;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.Map;

/**
 * FusionSDK后台初始化的结果：有新版本(返回了 downloadUrl)时弹出更新框，否则通知游戏初始化成功；失败时通知初始化失败
 */
final class FusionInitCallback implements IFusionRequestCallback {

    final Activity activity;
    final FusionSDKListener listener;

    FusionInitCallback(Activity activity, FusionSDKListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onFusionSDKRequestCallback(int state, String msg, Map maps) {
        if (state == 0) {
            // 有新版本时后台返回 downloadUrl、version_name、size
            Object downloadUrl = maps.get("downloadUrl");
            // maps is read without a null check. ApiManager's ApiRequestCallback always supplies a
            // non-null map. A null value, or one whose text form is empty, counts as no update.
            if (downloadUrl != null && !TextUtils.isEmpty(downloadUrl.toString())) {
                MkLog.i("fusioninit success, update to " + maps.get("version_name"));
                // On this branch the callback itself does not call onInitSuccess. The update info
                // is passed on instead.
                SdkFlowHelper.handleUpdateInfo(activity, maps);
            } else {
                MkLog.i("fusioninit success");
                listener.onInitSuccess(StringResource.getString("fs_init_success"));
            }
        } else {
            SdkFlowHelper.onFusionInitFailed(activity, listener, state, msg);
        }
    }
}
