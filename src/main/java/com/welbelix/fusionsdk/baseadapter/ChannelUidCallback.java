/*
 * Logs the channelUid entry of a backend result, then forwards state, message and map unchanged to
 * the adapter's IAdapterCallback.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.Map;

/**
 * 获取渠道uid的后台结果原样交给adapter的回调，成功时 maps 中有 channelUid
 */
final class ChannelUidCallback implements IFusionRequestCallback {

    final IAdapterCallback callback;

    ChannelUidCallback(BaseAdapter adapter, IAdapterCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFusionSDKRequestCallback(int state, String msg, Map maps) {
        // maps is read for the log before forwarding, so it must be non-null here.
        MkLog.i("getChannelUid result,state=" + state + ",channelUid=" + maps.get("channelUid"));
        callback.onCallback(state, msg, maps);
    }
}
