package com.welbelix.fusionsdk.inf;

import java.util.Map;

/**
 * FusionSDK后台接口的结果回调，在UI线程中执行
 */
public interface IFusionRequestCallback {

    /**
     * @param state 返回的 errorCode，0 为成功
     * @param msg   返回的 errorMsg
     * @param maps  返回内容解析出的键值
     */
    void onFusionSDKRequestCallback(int state, String msg, Map maps);
}
