/*
 * Mirrors each page-load progress update onto the loading screen's progress bar.
 */
package com.welbelix.h5.nativesdk.ui;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/*
页面加载进度显示在loading界面的进度条上
 */
final class CommonWebChromeClient extends WebChromeClient {
    final WebCommonActivity activity;

    CommonWebChromeClient(WebCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Writes newProgress, a value from 0 to 100, directly to the progress bar; progressBar
        // must already be set when loading starts.
        activity.progressBar.setProgress(newProgress);
    }
}
