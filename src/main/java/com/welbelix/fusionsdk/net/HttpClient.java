/*
 * Sends GET and form POST requests asynchronously through one shared OkHttpClient built with
 * 10-second timeouts and a RetryInterceptor. Responses are handled by GetResponseCallback or
 * PostResponseCallback, which receive the caller's index and callback. An exception while building
 * or enqueuing a request is reported at once through notifyCallback with success false and the
 * exception message.
 */
package com.welbelix.fusionsdk.net;

import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求
 */
public final class HttpClient {
    private static HttpClient instance;
    /**
     * Static and created once, so every caller shares its connection pool and interceptor.
     */
    private static OkHttpClient client;
    /**
     * The timeouts are read only when the client is first built; changing them later has no effect
     * on the shared client.
     */
    private int connectTimeout = 10;                                            // 连接超时时间,单位秒
    private int readTimeout = 10;                                               // 读取超时时间,单位秒

    private HttpClient() {
    }

    /**
     * 单例
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * 构建client
     */
    private OkHttpClient getClient() {
        if (client == null) {
            // 构建器,添加拦截器可用于完成重试
            client = new OkHttpClient.Builder().connectTimeout(connectTimeout, TimeUnit.SECONDS).readTimeout(readTimeout, TimeUnit.SECONDS).addInterceptor(new RetryInterceptor()).build();
        }
        return client;
    }

    /**
     * get请求
     *
     * @param url             请求的url地址
     * @param index           请求的索引
     * @param requestCallback 回调
     */
    public final void get(String url, int index, MkRequestCallback requestCallback) {
        try {
            // enqueue returns immediately, and the result arrives on an OkHttp thread through
            // GetResponseCallback, tagged with index.
            getClient().newCall(new Request.Builder().url(url).get().build()).enqueue(new GetResponseCallback(this, index, requestCallback));
        } catch (Exception e) {
            MkLog.e("request net error, " + e.getMessage(), e);
            notifyCallback(index, false, e.getMessage(), requestCallback);
        }
    }

    /**
     * post请求
     *
     * @param url             请求的url地址
     * @param index           请求的索引
     * @param requestStr      请求参数字符串
     * @param requestCallback 回调
     */
    public final void post(String url, int index, String requestStr, MkRequestCallback requestCallback) {
        try {
            // requestStr is sent as-is under the form content type, so the caller must already
            // have form-encoded it.
            MediaType mediaTypeForm = MediaType.parse("application/x-www-form-urlencoded");
            RequestBody body = RequestBody.create(mediaTypeForm, requestStr);
            Request request = new Request.Builder().url(url).post(body).build();
            getClient().newCall(request).enqueue(new PostResponseCallback(this, index, requestCallback));
        } catch (Exception e) {
            MkLog.e("request net error, " + e.getMessage(), e);
            notifyCallback(index, false, e.getMessage(), requestCallback);
        }
    }

    /**
     * 通知结果
     *
     * @param index           索引
     * @param success         结果
     * @param message         回调信息
     * @param requestCallback 回调
     */
    static void notifyCallback(int index, boolean success, String message, MkRequestCallback requestCallback) {
        // A null callback is allowed; the result is then dropped.
        if (requestCallback != null) {
            requestCallback.onRequestCallback(index, success, message);
        }
    }

}
