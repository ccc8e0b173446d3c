/*
 * Declares four Application lifecycle steps. Unlike IApplicationListener, the configuration-change
 * and terminate steps here also receive a Context.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * FusionSDKApplication 交给 FsApplicationHelper 的 Application 生命周期
 */
public interface IFusionApplication {

    void attachBaseContext(Context context);

    void onConfigurationChanged(Context context, Configuration configuration);

    void onCreate(Application application);

    void onTerminate(Context context);
}
