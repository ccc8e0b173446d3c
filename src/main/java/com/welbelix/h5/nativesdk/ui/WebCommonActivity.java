/*
 * Hosts the H5 game in a Tencent X5 WebView and ties it to the FusionSDK channel. onCreate
 * inflates the layout, reads the game URL from H5ConfigCache and configures the WebView. It then
 * registers a FusionChannelSdk with GameRoleHolder and attaches ChannelInitCallback, which loads
 * the URL once the channel reports init success. The package-private fields are shared with
 * ChannelInitCallback and CommonWebViewClient. Pause, resume and destroy are passed on to the
 * WebView, and the back key is routed to the channel's exit flow.
 */
package com.welbelix.h5.nativesdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mk.sdk.utils.MKHttp;
import com.welbelix.h5.nativesdk.MkH5NativeBridge;
import com.welbelix.h5.nativesdk.base.BaseActivity;
import com.welbelix.h5.nativesdk.base.BaseChannelSdk;
import com.welbelix.h5.nativesdk.util.CommonUtils;
import com.welbelix.h5.nativesdk.util.Logger;
import com.welbelix.h5.nativesdk.channel.FusionChannelSdk;
import com.welbelix.h5.nativesdk.runtime.GameRoleHolder;
import com.welbelix.h5.nativesdk.runtime.H5ConfigCache;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class WebCommonActivity extends BaseActivity {

    private View mRootView;
    WebView webView;
    LinearLayout progressLayout;
    LinearLayout contentLayout;
    ProgressBar progressBar;
    String gameUrl;
    Activity activity;
    /**
     * Incremented by CommonWebViewClient on each overridden navigation; the value 1 marks the
     * first one.
     */
    int pageLoadCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activity = this;
        // Resources are looked up by name through getResourceHelper, so the layout and view names
        // used here must exist in the app's resources.
        mRootView = getLayoutInflater().inflate(getResourceHelper().getLayoutId("mk_act_wabcommon_layout"), null);
        setContentView(mRootView);

        // 直接从缓存中读取游戏的URL地址（缓存未加载时先加载）
        H5ConfigCache.getInstance().loadConfig(activity);
        gameUrl = MKHttp.serverUrl(H5ConfigCache.getInstance().getValue("mk_h5_game_url"));
        // An empty URL only shows a toast. Setup continues, and ChannelInitCallback later logs an
        // error instead of loading.
        if(TextUtils.isEmpty(gameUrl)){
            CommonUtils.showToast(activity, "h5GameUrl为空，请检查config文件中是否配置游戏加载地址！！！");
        }

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        webView = (WebView) mRootView.findViewById(getResourceHelper().getViewId("webcommon_content_wv"));
        progressLayout = (LinearLayout) mRootView.findViewById(getResourceHelper().getViewId("webcommon_pro_ly"));
        contentLayout = (LinearLayout) mRootView.findViewById(getResourceHelper().getViewId("webcommon_content_ly"));
        progressBar = (ProgressBar) mRootView.findViewById(getResourceHelper().getViewId("webcommon_pro_pb"));

        // 根据横竖屏选择loading界面背景
        String ridStr = "mk_default_loading_bg_p";
        if(CommonUtils.isLandscape(activity))
            ridStr = "mk_default_loading_bg_l";
        progressLayout.setBackgroundResource(getResourceHelper().getDrawableId(ridStr));

        WebSettings webSettings = webView.getSettings();
        //去除竖直方向滚动条
        webView.setVerticalScrollBarEnabled(false);
        //禁止缩放
        webSettings.setSupportZoom(false);
        //不保存表单数据
        webSettings.setSaveFormData(false);
        //页面支持 javascript
        webSettings.setJavaScriptEnabled(true);
        //排版适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //js localstorage API支持
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCachePath(getApplicationContext().getDir("cache",
                Context.MODE_PRIVATE).getPath());
        // LOAD_NO_CACHE makes each load fetch from the network instead of the HTTP cache.
        webSettings
                .setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Replaces the whole user agent with this fixed string, which pages can use to detect this
        // host.
        webSettings.setUserAgentString("platform/mk_h5native_android");

        // 低版本先不自动加载图片，页面加载完成后再开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        // 媒体播放不需要用户手势触发
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);

        }

        // A false result only shows a toast; the channel is still created below.
        if(!H5ConfigCache.getInstance().loadConfig(activity)){
            CommonUtils.showToast(activity, "初始化config文件失败，请检查文件是否存在或者JSON格式是否正确!!!");
        }

        FusionChannelSdk channelSdk = new FusionChannelSdk(activity, webView);
        // 缓存当前使用的SDK渠道
        GameRoleHolder.getInstance().setChannel(channelSdk);

        //聚合实现
        if (GameRoleHolder.getInstance().getChannel() != null) {
            GameRoleHolder.getInstance().getChannel().onCreate(this, savedInstanceState);
        }
        // 聚合渠道初始化回调
        channelSdk.setRequestCallback(new ChannelInitCallback(this));

        // Exposes the bridge to page scripts as window.MkH5NativeBridge.
        webView.addJavascriptInterface(new MkH5NativeBridge(activity, webView), "MkH5NativeBridge");

        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(webViewClient);
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so both clients
     * exist by the time onCreate attaches them.
     */
    private WebChromeClient chromeClient = new CommonWebChromeClient(this);

    private WebViewClient webViewClient = new CommonWebViewClient(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Repeat events from a held key go to super.onKeyDown instead of reopening the exit flow.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            try {
                BaseChannelSdk channel = GameRoleHolder.getInstance().getChannel();
                // Without a channel or a game URL, the local exit dialog is used; otherwise the
                // channel's exit flow runs.
                if (channel == null || TextUtils.isEmpty(gameUrl)) {
                    CommonUtils.showExitDialog(activity);
                } else {
                    channel.exit(activity);
                }
            } catch (Exception e) {
                // Any exception from the channel exit falls back to the local dialog, so pressing
                // back still offers a way out.
                CommonUtils.showExitDialog(activity);
                Logger.error("WebCommonActivity, onFinish Exception:");
                Logger.logError(e.getMessage(), e);
            }
            // The first back press is always consumed, so the default back handling never finishes
            // the activity directly.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(webView != null){
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(webView != null){
            webView.onResume();
        }
    }
}
