/*
 * Application subclass that lets the HuoUnion SDK's own Application class run first and then
 * forwards each lifecycle step to FsApplicationHelper, whose reflectInvoke methods carry the
 * fusion framework's application hooks.
 */
package com.welbelix.fusionsdk.adapter;

import android.content.Context;
import android.content.res.Configuration;

import com.huosdk.huounion.sdk.HuoUnionApplication;
import com.welbelix.fusionsdk.helper.FsApplicationHelper;

public class SDKaiwanNoProxyApplication extends HuoUnionApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // super runs before the forward in every override, so the channel SDK's setup is in place
        // before the fusion hooks run.
        FsApplicationHelper.getInstance().reflectInvokeFsAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FsApplicationHelper.getInstance().reflectInvokeFsOnCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        FsApplicationHelper.getInstance().reflectInvokeFsOnTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FsApplicationHelper.getInstance().reflectInvokeFsOnConfigurationChanged(newConfig);
    }

}
