/*
 * Handles clicks on the update button by sending an ACTION_VIEW intent for the download URL. The
 * intent is started from the stored activity.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welbelix.fusionsdk.util.MkLog;

/**
 * 更新框的"更新"按钮：用浏览器打开新版本的下载地址
 */
final class UpdateDialogListener implements View.OnClickListener {

    final String url;
    final Activity activity;

    UpdateDialogListener(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MkLog.i("update, downloadUrl=" + url);
        // A failure to parse the URL or start the intent is logged and swallowed. For example,
        // when no app can open the link, the click shows nothing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }
}
