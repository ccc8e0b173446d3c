/*
 * Inherits all of GetResponseCallback's handling, adding only a constructor that passes its
 * arguments through. POST results therefore reach the callback exactly as GET results do.
 */
package com.welbelix.fusionsdk.net;

import com.welbelix.fusionsdk.inf.MkRequestCallback;

/**
 * post请求结果回调，处理同 get请求
 */
final class PostResponseCallback extends GetResponseCallback {
    PostResponseCallback(HttpClient httpClient, int index, MkRequestCallback requestCallback) {
        super(httpClient, index, requestCallback);
    }
}
