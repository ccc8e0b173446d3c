/*
 * OkHttp interceptor that repeats a request while the response code is anything other than 200, up
 * to maxRetries extra attempts, closing each rejected response before trying again. The last
 * response is returned whatever its code, and an IOException from any attempt propagates without
 * further retries.
 */
package com.welbelix.fusionsdk.net;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求重试拦截器
 */
public final class RetryInterceptor implements Interceptor {
    /**
     * Read on each loop check; with 3, a request is sent at most 4 times.
     */
    public int maxRetries = 3;          // 最大重试次数
    
    private static boolean isSuccessful(Response response) {
        // Only 200 counts as success, so other 2xx codes such as 204 are retried too.
        return response.code() == HttpURLConnection.HTTP_OK;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // try the request
        Response response = chain.proceed(request);
        int retryCount = 0;                 // 已重试次数，每个请求各自计数
        
        // A 500, then another 500, then a 200 takes two retries and returns the 200; four 500s in
        // a row return the fourth one.
        while (!isSuccessful(response) && retryCount < maxRetries) {
            retryCount++;
            response.close();
            response = chain.proceed(request);
            if (isSuccessful(response)) {
                break;
            }
        }
        return response;
    }
}
