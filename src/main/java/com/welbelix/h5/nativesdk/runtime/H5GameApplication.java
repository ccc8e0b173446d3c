/*
 * On process start it loads mk_h5_config.json into H5ConfigCache and then starts the X5 WebView
 * engine. The other application hooks do nothing.
 */
package com.welbelix.h5.nativesdk.runtime;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.tencent.smtt.sdk.QbSdk;
import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.welbelix.h5.nativesdk.util.Logger;

/**
 * H5壳的应用监听，由FusionSDKApplication按应用配置创建。启动时读取mk_h5_config.json到缓存
 * (WebCommonActivity直接从缓存读取游戏地址)，并初始化X5内核。
 */
public class H5GameApplication implements IApplicationListener {
    @Override
    public void onProxyAttachBaseContext(Context context) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onProxyCreate(Application application) {
        // A failed load is only logged. Startup continues and the X5 engine still initialises, so
        // code that reads the cache later must handle missing values.
        if (!H5ConfigCache.getInstance().loadConfig(application)) {
            Logger.error("load mk_h5_config.json failed");
        }
        // Initialisation continues asynchronously; X5InitCallback receives the outcome.
        QbSdk.initX5Environment(application, new X5InitCallback());
    }

    @Override
    public void onTerminate() {

    }
}
