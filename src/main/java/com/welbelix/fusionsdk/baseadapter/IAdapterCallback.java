package com.welbelix.fusionsdk.baseadapter;

import java.util.Map;

/**
 * adapter 自己处理 FusionSDK 后台结果时使用的回调
 */
public interface IAdapterCallback {

    /**
     * @param state 后台返回的 errorCode，0 为成功
     */
    void onCallback(int state, String msg, Map maps);
}
