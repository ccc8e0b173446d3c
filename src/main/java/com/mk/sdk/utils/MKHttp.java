package com.mk.sdk.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mk.sdk.utils.biz.MKBizUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 网络访问类
 */
public class MKHttp
{
    //网络请求回调接口
    public interface IMKHttpCallback
    {
        void httpSucceed(JSONObject respone); //网络请求成功
        void httpFailed(int statusCode, JSONObject respone);    //网络请求失败
    }
    
    /**
     * The setting "sdk.server" (a system property such as http://127.0.0.1:8080) points every
     * server URL at one host; without it the URL stays as the code names it.
     */
    public static String serverUrl(String url)
    {
        String server = System.getProperty("sdk.server");
        return server == null || server.isEmpty() || url == null ? url : url.replaceFirst("^https?://[^/?]+", server);
    }

    /**
     * 发送post请求
     * @param paths    请求链接
     * @param params 请求参数
     * @param httpCallback 请求回调
     * @return
     */
    public static AsyncHttpClient asyncHttpPost(String paths,
            RequestParams params, IMKHttpCallback httpCallback)
    {
    	MKBizUtils.mkPrivateLogE("MKHttp asyncHttpPost url = " + paths);
    	MKBizUtils.mkPrivateLogE("MKHttp asyncHttpPost params = " + params.toString());
    	
    	// The false argument leaves the library's workaround for SSL "no HTTP response" errors
    	// switched off; 80 and 443 are the ports used for HTTP and HTTPS. A new client is made for
    	// every call.
    	AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    	client.post(serverUrl(paths), params, new JsonHttpResponseHandler(){
    		//请求成功
    		@Override
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                MKBizUtils.mkPrivateLogE("MKHttp onSuccess response = " + response);
                // Only a JSONObject body reaches this override. An array or plain-string reply
                // goes to other handler overloads, so httpCallback is not called for it.
                // httpCallback must be non-null.
                httpCallback.httpSucceed(response);
            }

            //请求失败
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject response)
            {
                super.onFailure(statusCode, headers, throwable, response);
                MKBizUtils.mkPrivateLogE("MKHttp onFailure response = " + response);
                // statusCode is 0 when no response arrived, for example after a network error, and
                // response may then be null.
                httpCallback.httpFailed(statusCode, response);
            }
    	});
    	
    	// The client is returned so the caller can cancel its requests.
    	return client;
    }
}
