/*
 * Relays MKSDK initialization results to the adapter passed in: a failure goes to
 * afterInitSDKFailed with code 31001 and the SDK's message, and success goes to afterInitSDK, each
 * after a log line.
 */
package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.util.MkLog;
import com.mk.sdk.MKSDK;

final class SDKmikeInitCallback implements MKSDK.IMKSDKInitCallback {
    final SDKmikeAdapter adapter;

    SDKmikeInitCallback(SDKmikeAdapter sdkAdapter) {
        adapter = sdkAdapter;
    }

    @Override
    public final void initFail(String msg) {
        MkLog.i("初始化SDK失败" + msg);
        adapter.afterInitSDKFailed(31001, msg);
    }

    @Override
    public final void initSuccess() {
        MkLog.i("初始化SDK成功");
        adapter.afterInitSDK();
    }
}
