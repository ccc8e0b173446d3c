package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.util.MkLog;
import com.mk.sdk.MKSDK;

/**
 * Answers the MK exit screen: only a confirmed exit is reported to the game, a cancelled one keeps
 * the game running.
 */
final class SDKmikeExitCallback implements MKSDK.IMKSDKExitCallback {
    final SDKmikeAdapter adapter;

    SDKmikeExitCallback(SDKmikeAdapter sdkAdapter) {
        adapter = sdkAdapter;
    }

    @Override
    public final void exit(boolean isExit) {
        MkLog.i("SDK退出, isExit=" + isExit);
        if (isExit) {
            adapter.afterExitSDK();
        }
    }
}
