/*
 * Receives the channel SDK's init result for WebCommonActivity and reads that activity's
 * package-private webView, gameUrl and activity fields. Code 0 means success and loads gameUrl
 * into the WebView. Any other code shows the init-failure dialog with msg.
 */
package com.welbelix.h5.nativesdk.ui;

import android.text.TextUtils;

import com.welbelix.h5.nativesdk.util.CommonUtils;
import com.welbelix.h5.nativesdk.util.Logger;
import com.welbelix.h5.nativesdk.inf.IH5RequestCallback;

import java.util.Map;

final class ChannelInitCallback implements IH5RequestCallback {
    final WebCommonActivity activity;

    ChannelInitCallback(WebCommonActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onH5RequestCallback(int code, String msg, Map map) {
        if (code == Integer.parseInt("0")) {
            // 渠道初始化成功后加载游戏地址
            Logger.debug("WebCommonActivity loadUrl " + activity.gameUrl);
            if (activity.webView != null) {

                // A non-null value here shows that the X5 kernel, rather than the system WebView,
                // is in use.
                Logger.debug("是否成功加载X5内核：" + activity.webView.getX5WebViewExtension());

                if (!TextUtils.isEmpty(activity.gameUrl)) {
                    activity.webView.loadUrl(activity.gameUrl);
                } else {
                    Logger.error("load failed, game url is empty!!!");
                }
            }
        } else {
            Logger.error("h5 channel sdk init failed, msg= " + msg);
            CommonUtils.showInitFailedDialog(activity.activity, msg);
        }

    }
}
