/*
 * Exposes native SDK operations to the game page. WebView calls these methods on its own
 * background thread. Each void method posts its work to the UI thread through runOnUiThread, which
 * logs the call and catches any exception, and looks up the channel from GameRoleHolder only when
 * the work runs. The channel then answers the page asynchronously. hasChannelCenter is the
 * exception: it runs on the calling thread and returns its string straight to the page.
 */
package com.welbelix.h5.nativesdk;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.welbelix.h5.nativesdk.entity.H5GameRoleInfo;
import com.welbelix.h5.nativesdk.runtime.GameRoleHolder;
import com.welbelix.h5.nativesdk.util.Logger;

/**
 * 页面的JavaScript接口，以"MkH5NativeBridge"注入WebView。页面在JS线程调用，请求转到UI线程交给
 * GameRoleHolder中的渠道，结果由渠道以javascript:回调函数回传页面。
 */
public class MkH5NativeBridge {
    /**
     * Used both to post work to the UI thread and as the argument to each channel call.
     */
    private final Activity activity;

    // webView是注入本接口的页面所在的WebView，回传结果由渠道执行
    public MkH5NativeBridge(Activity activity, WebView webView) {
        this.activity = activity;
    }

    private void runOnUiThread(final String name, final Runnable runnable) {
        // Logged on the calling thread at the moment the page calls, before the work is queued.
        Logger.debug("MkH5NativeBridge, " + name);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Catching here means an exception thrown by a channel method, or while parsing
                // page data, is logged under the method's name instead of escaping the UI-thread
                // runnable.
                try {
                    runnable.run();
                } catch (Exception e) {
                    Logger.logError(name + ", " + e.getMessage(), e);
                }
            }
        });
    }

    // 初始化状态，结果回调 initCallback
    @JavascriptInterface
    public void showInit(final String paramStr) {
        // The page's argument is captured as a final value so that the runnable, which runs later,
        // sees exactly what was passed.
        runOnUiThread("showInit", new Runnable() {
            @Override
            public void run() {
                // The channel is fetched when the runnable executes, not when the page calls, so
                // the one current at that moment is used.
                GameRoleHolder.getInstance().getChannel().showInit(activity, paramStr);
            }
        });
    }

    // 登录，结果回调 loginCallback
    @JavascriptInterface
    public void showLoginView() {
        runOnUiThread("showLoginView", new Runnable() {
            @Override
            public void run() {
                GameRoleHolder.getInstance().getChannel().showLoginView(activity);
            }
        });
    }

    // 注销，结果回调 logoutCallBack 或重新加载游戏
    @JavascriptInterface
    public void logout() {
        runOnUiThread("logout", new Runnable() {
            @Override
            public void run() {
                GameRoleHolder.getInstance().getChannel().logout(activity);
            }
        });
    }

    // 支付，jsonStr为订单数据，结果回调 iapCallback
    @JavascriptInterface
    public void showIapView(final String jsonStr) {
        runOnUiThread("showIapView", new Runnable() {
            @Override
            public void run() {
                GameRoleHolder.getInstance().getChannel().showIapView(activity, jsonStr);
            }
        });
    }

    // 角色数据上报
    @JavascriptInterface
    public void submitRoleData(final String jsonStr) {
        runOnUiThread("submitRoleData", new Runnable() {
            @Override
            public void run() {
                // The role JSON is parsed inside the guarded runnable, so a parse exception is
                // logged rather than thrown.
                GameRoleHolder.getInstance().getChannel().submitRoleData(activity, H5GameRoleInfo.getInstance(jsonStr));
            }
        });
    }

    @JavascriptInterface
    public void exit() {
        runOnUiThread("exit", new Runnable() {
            @Override
            public void run() {
                GameRoleHolder.getInstance().getChannel().exit(activity);
            }
        });
    }

    @JavascriptInterface
    public void showFloatView(final boolean show) {
        runOnUiThread("showFloatView", new Runnable() {
            @Override
            public void run() {
                GameRoleHolder.getInstance().getChannel().showFloatView(activity, show);
            }
        });
    }

    // 渠道参数，结果回调 getChannelConfigCallback
    @JavascriptInterface
    public void getChannelConfig(final String paramName) {
        runOnUiThread("getChannelConfig", new Runnable() {
            @Override
            public void run() {
                // This request takes no Activity; the channel delivers the value back to the page.
                GameRoleHolder.getInstance().getChannel().getChannelConfig(paramName);
            }
        });
    }

    // 直接返回给页面，如 {"isHasCenter":"0"}
    @JavascriptInterface
    public String hasChannelCenter() {
        // Not posted to the UI thread, because the value must be returned synchronously to the
        // JavaScript caller. An exception here is not caught by the runOnUiThread guard.
        return GameRoleHolder.getInstance().getChannel().hasChannelCenter(activity);
    }

    @JavascriptInterface
    public void openChannelCenter() {
        runOnUiThread("openChannelCenter", new Runnable() {
            @Override
            public void run() {
                GameRoleHolder.getInstance().getChannel().openChannelCenter(activity);
            }
        });
    }

    @JavascriptInterface
    public void extendMethod(final String jsonStr) {
        runOnUiThread("extendMethod", new Runnable() {
            @Override
            public void run() {
                GameRoleHolder.getInstance().getChannel().extendMethod(activity, jsonStr);
            }
        });
    }
}
