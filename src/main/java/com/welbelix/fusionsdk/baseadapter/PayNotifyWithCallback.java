/*
 * Logs a backend pay-notify result and forwards it without judging the state; the adapter's
 * callback decides what counts as success.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.Map;

/**
 * 支付通知的后台结果原样交给adapter的回调
 */
final class PayNotifyWithCallback implements IFusionRequestCallback {

    final IAdapterCallback callback;

    PayNotifyWithCallback(BaseAdapter adapter, IAdapterCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFusionSDKRequestCallback(int state, String msg, Map maps) {
        MkLog.i("payNotify result,state=" + state + ",msg=" + msg);
        callback.onCallback(state, msg, maps);
    }
}
