/*
 * Converts MKSDK login results for the adapter. On success, the user's access token, username,
 * user id and token go into a map under those keys, getApiLoginAccount turns it into an account,
 * and afterLoginSDK receives it. On failure, the SDK's message is reported with code 32002.
 */
package com.welbelix.fusionsdk.adapter;

import com.mk.sdk.MKSDK;
import com.mk.sdk.models.biz.output.MKUser;

import java.util.HashMap;

final class SDKmikeLoginCallback implements MKSDK.IMKSDKLoginCallback {
    final SDKmikeAdapter adapter;

    SDKmikeLoginCallback(SDKmikeAdapter sdkAdapter) {
        adapter = sdkAdapter;
    }

    @Override
    public final void loginFail(String msg) {
        adapter.afterLoginSDKFailed(32002, msg);
    }

    @Override
    public final void loginSuccess(MKUser user) {
        HashMap map = new HashMap<>();
        map.put("accessToken", user.getAccessToken());
        map.put("username", user.getUsername());
        map.put("userId", user.getUserId());
        map.put("token", user.getToken());
        adapter.afterLoginSDK(SDKmikeAdapter.getApiLoginAccount(map));
    }
}
