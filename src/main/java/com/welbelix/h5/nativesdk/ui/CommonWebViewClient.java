/*
 * Drives WebCommonActivity's loading screen from page events. The progress layout shows while a
 * page loads, and the content layout shows once it finishes. It writes the activity's
 * package-private fields, including pageLoadCount.
 */
package com.welbelix.h5.nativesdk.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

final class CommonWebViewClient extends WebViewClient {
    final WebCommonActivity activity;

    CommonWebViewClient(WebCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Re-enables image loading, which WebCommonActivity turns off on devices before KitKat.
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }
        activity.progressLayout.setVisibility(View.GONE);
        activity.contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressLayout.setVisibility(View.VISIBLE);
        activity.contentLayout.setVisibility(View.GONE);
    }

    // 第一次跳转时将loading背景改为黑色并显示进度条
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // pageLoadCount only grows, so the black background and the progress bar are applied on
        // the first override and never reset.
        activity.pageLoadCount++;
        if (activity.pageLoadCount == 1) {
            activity.progressLayout.setBackgroundColor(Color.BLACK);
            activity.progressBar.setVisibility(View.VISIBLE);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
