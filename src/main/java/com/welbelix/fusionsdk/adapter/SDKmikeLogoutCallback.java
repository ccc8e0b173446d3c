package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.util.MkLog;
import com.mk.sdk.MKSDK;

/**
 * The MK user center calls logout once the player has logged out there; the adapter then reports
 * the logout to the game.
 */
final class SDKmikeLogoutCallback implements MKSDK.IMKSDKLogoutCallback {
    final SDKmikeAdapter adapter;

    SDKmikeLogoutCallback(SDKmikeAdapter sdkAdapter) {
        adapter = sdkAdapter;
    }

    @Override
    public final void logout() {
        MkLog.i("SDK登出成功");
        adapter.afterLogoutSDK();
    }
}
