/*
 * Adapts OkHttp's Callback to MkRequestCallback, passing each outcome through
 * HttpClient.notifyCallback with the index given at construction. A transport failure forwards the
 * exception message as failure. A successful HTTP status forwards the body text as success. Any
 * other status forwards a short http-code message as failure.
 */
package com.welbelix.fusionsdk.net;

import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 请求结果回调，在okhttp的工作线程中执行
 * 成功时把响应内容交给回调，失败时把错误信息交给回调
 */
class GetResponseCallback implements Callback {
    final int index;
    final MkRequestCallback requestCallback;

    GetResponseCallback(HttpClient httpClient, int index, MkRequestCallback requestCallback) {
        this.index = index;
        this.requestCallback = requestCallback;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        MkLog.e("request failed, " + e.getMessage(), e);
        // The exception message can be null and is passed on unchanged.
        HttpClient.notifyCallback(index, false, e.getMessage(), requestCallback);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // The body is read before the status is checked, but it is forwarded only on success. For
        // example, a 404 reply sends the message http 404 and drops its body.
        String body = response.body() != null ? response.body().string() : "";
        if (response.isSuccessful()) {
            HttpClient.notifyCallback(index, true, body, requestCallback);
        } else {
            MkLog.e("request failed, http code=" + response.code());
            HttpClient.notifyCallback(index, false, "http " + response.code(), requestCallback);
        }
    }
}
