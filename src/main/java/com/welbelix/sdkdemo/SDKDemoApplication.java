/*
 * Receives application lifecycle hooks through IApplicationListener and only logs. On attach it
 * logs the cache directory, and on create the application info, both read through FusionSDK rather
 * than from the passed arguments. The configuration-change and terminate hooks do nothing.
 */
package com.welbelix.sdkdemo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.welbelix.fusionsdk.util.MkLog;

public class SDKDemoApplication implements IApplicationListener {
    @Override
    public void onProxyAttachBaseContext(Context context) {
        MkLog.d("application " + FusionSDK.getInstance().getApplication().getCacheDir());
    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onProxyCreate(Application application) {
        // 获取globalContext的方式
        MkLog.d("context " + FusionSDK.getInstance().getApplicationContext().getApplicationInfo().toString());
    }

    @Override
    public void onTerminate() {

    }
}
