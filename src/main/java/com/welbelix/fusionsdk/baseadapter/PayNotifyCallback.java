/*
 * Turns a backend pay-notify result into one of two adapter notifications, logging state and
 * message first.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.Map;

/**
 * 支付通知的后台结果：后台确认后通知游戏支付成功，否则以后台的状态码通知支付失败
 */
final class PayNotifyCallback implements IFusionRequestCallback {

    final BaseAdapter adapter;

    PayNotifyCallback(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onFusionSDKRequestCallback(int state, String msg, Map maps) {
        MkLog.i("payNotify result,state=" + state + ",msg=" + msg);
        // Only 0 counts as success. Any other state goes to afterPaySDKFailed, for example state
        // 1002 becomes afterPaySDKFailed(1002, msg).
        if (state == 0) {
            adapter.afterPaySDK();
        } else {
            adapter.afterPaySDKFailed(state, msg);
        }
    }
}
