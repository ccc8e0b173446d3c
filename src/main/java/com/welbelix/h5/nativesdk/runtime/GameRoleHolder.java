/*
 * Lazily created singleton that holds the current role info and the active channel SDK. Both stay
 * null until their setters are called, and the getters simply return whatever was last set.
 */
package com.welbelix.h5.nativesdk.runtime;

import com.welbelix.h5.nativesdk.base.BaseChannelSdk;
import com.welbelix.h5.nativesdk.entity.H5GameRoleInfo;

public final  class GameRoleHolder {
    private static GameRoleHolder instance = null;
    private H5GameRoleInfo roleInfo;
    /**
     * Fixed at 1; no setter changes it.
     */
    private int logLevel = 1;
    private BaseChannelSdk channel = null;

    public static GameRoleHolder getInstance() {
        if (instance == null) {
            instance = new GameRoleHolder();
        }
        return instance;
    }

    public final void setChannel(BaseChannelSdk channelSdk) {
        channel = channelSdk;
    }

    public final void setRoleInfo(H5GameRoleInfo roleInfoParam) {
        roleInfo = roleInfoParam;
    }

    public final int getLogLevel() {
        return logLevel;
    }

    public final H5GameRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public final BaseChannelSdk getChannel() {
        return channel;
    }
}
