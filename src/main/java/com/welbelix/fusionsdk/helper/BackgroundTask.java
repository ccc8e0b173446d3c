/*
 * Delivers a channel logout result to the game. When success is true, run() first records the
 * logged-out flag in UsLocalSaveHelper on the calling thread. It then posts to the activity's UI
 * thread, where the listener receives either onLogoutSuccess or onLogoutFailed with the stored
 * code and message. Because the flag is written before the post, it is already set when the
 * listener runs.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * 登出结果：在子线程中记下登出状态，再切换到UI线程通知游戏(游戏的监听会弹toast)
 */
final class BackgroundTask implements Runnable {

    final Activity activity;
    final boolean success;
    final FusionSDKListener listener;
    /**
     * code and msg are read only on the failure branch. A successful result can carry any values
     * here.
     */
    final int code;
    final String msg;

    BackgroundTask(Activity activity, boolean success, FusionSDKListener listener, int code, String msg) {
        this.activity = activity;
        this.success = success;
        this.listener = listener;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public final void run() {
        if (success) {
            // 与登录时的 setLogoutState(false) 对应
            UsLocalSaveHelper.getInstance().setLogoutState(true);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MkLog.i("logout result, isSuccess=" + success);
                if (success) {
                    listener.onLogoutSuccess();
                } else {
                    // 容错类型：渠道登出失败
                    listener.onLogoutFailed(FusionErrType.TYPE_CHANNEL, code, msg);
                }
            }
        });
    }
}
