/*
 * One-method callback carrying a request's code, message and untyped result map.
 */
package com.welbelix.h5.nativesdk.inf;

import java.util.Map;

/**
 * 渠道请求结果回调，code 0 为成功，其他为失败
 */
public interface IH5RequestCallback {
    void onH5RequestCallback(int code, String msg, Map map);
}
