package com.welbelix.fusionsdk.inf;

/**
 * 闪屏页的初始化结果回调，SDKAdapterHelper 和 BaseAdapter.adapterInit*StartFsSplash 调用
 */
public interface IAdapterHelperCallback {

    void onInitSuccess(String msg);

    /**
     * @param errorSource 错误来源，见 FusionErrType
     */
    void onInitFailed(int errorSource, int errorCode, String errorMsg);
}
