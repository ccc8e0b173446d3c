package com.welbelix.fusionsdk.inf;

/**
 * HttpClient 的网络请求结果回调
 */
public interface MkRequestCallback {

    /**
     * @param index   请求的索引
     * @param success 是否请求成功
     * @param message 成功时为返回内容，失败时为错误信息
     */
    void onRequestCallback(int index, boolean success, String message);
}
