/*
 * Declares one forwarding method per Activity event. Most of them receive the Activity.
 * onBackPressed, onConfigurationChanged, onNewIntent and onSaveInstanceState get only their event
 * data, so an implementer needing the Activity must already hold it.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity 生命周期的转发接口
 */
public interface IFusionActivitySDK {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    void onBackPressed();

    void onConfigurationChanged(Configuration configuration);

    void onCreate(Activity activity, Bundle bundle);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onSaveInstanceState(Bundle bundle);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
