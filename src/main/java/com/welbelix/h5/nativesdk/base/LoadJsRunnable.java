/*
 * Runs a javascript: string against a WebView and is meant to be posted to the UI thread. The API
 * level is passed in rather than read from Build inside the runnable.
 */
package com.welbelix.h5.nativesdk.base;

import android.os.Build;

import com.tencent.smtt.sdk.WebView;
import com.welbelix.h5.nativesdk.util.Logger;

/*
在UI线程中执行javascript:脚本，4.4(API 19)及以上用evaluateJavascript，以下用loadUrl
 */
final class LoadJsRunnable implements Runnable {
    private final WebView webView;
    private final int sdkInt;
    private final String functionStr;

    LoadJsRunnable(BaseChannelSdk channel, WebView webView, int sdkInt, String functionStr) {
        this.webView = webView;
        this.sdkInt = sdkInt;
        this.functionStr = functionStr;
    }

    @Override
    public final void run() {
        try {
            // For example, sdkInt 19 selects evaluateJavascript and sdkInt 18 selects loadUrl.
            if (sdkInt >= Build.VERSION_CODES.KITKAT) {
                // The null callback discards whatever the script returns.
                webView.evaluateJavascript(functionStr, null);
            } else {
                webView.loadUrl(functionStr);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so a failed callback to the page does not crash
            // the UI thread.
            Logger.logError("loadJsUrl," + e.getMessage(), e);
        }
    }
}
