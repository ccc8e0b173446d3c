/*
 * Payment web page. It takes the URL from the orderString extra and loads it in a WebView with
 * JavaScript and DOM storage on. It mirrors the page's load progress and title into the title bar,
 * and destroys the WebView when the screen goes away.
 */
package com.mk.sdk.ui.activity.other;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.MKResourceHelper;

/*
 * 网页支付：打开服务器返回的订单地址（orderString），showback 为 false 时不显示返回按钮
 * */

public class MKWebActivity extends MKBaseActivity {

    WebView _webView;
    ProgressBar _progressBar;
    TextView _titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_webview_layout"));

        View backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_titlebar_back_btn"));
        View closeBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_titlebar_close_btn"));
        _titleTv = (TextView) findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_titlebar_title"));
        _webView = (WebView) findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_webview_contentview"));
        _progressBar = (ProgressBar) findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_web_progress"));

        String orderString = getIntent().getStringExtra("orderString");
        // Defaults to true when the extra is missing. INVISIBLE rather than GONE keeps the back
        // button's space, so the title bar layout does not shift.
        boolean showback = getIntent().getBooleanExtra("showback", true);
        backBtn.setVisibility(showback ? View.VISIBLE : View.INVISIBLE);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the page history first. After two in-page navigations it takes three
                // taps to leave: two goBack calls, then finish.
                if (_webView.canGoBack()) {
                    _webView.goBack();
                } else {
                    finish();
                }
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings settings = _webView.getSettings();
        // WebView starts with JavaScript and DOM storage switched off, so both are turned on here
        // for the loaded page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内的跳转留在本界面
        _webView.setWebViewClient(new WebViewClient());
        _webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                _progressBar.setProgress(newProgress);
                // newProgress runs from 0 to 100. The bar hides once it reaches 100 and shows
                // again when a later navigation restarts progress below 100.
                _progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                _titleTv.setText(title);
            }
        });
        // Loaded last, after both clients are attached, so the first page's progress and title
        // already reach the title bar.
        _webView.loadUrl(orderString);
    }

    @Override
    protected void onDestroy() {
        // destroy runs before super.onDestroy, releasing the WebView while this screen still
        // exists.
        _webView.destroy();
        super.onDestroy();
    }
}
