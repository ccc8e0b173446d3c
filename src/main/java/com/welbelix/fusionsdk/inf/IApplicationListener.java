/*
 * Declares the proxied Application callbacks: attach, configuration change, create and terminate.
 * Of these, only onTerminate receives no argument.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 生命周期的代理监听：渠道的 SDK<name>Application 和游戏自己的监听都实现它
 */
public interface IApplicationListener {

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration configuration);

    void onProxyCreate(Application application);

    void onTerminate();
}
