/*
 * Passes Activity lifecycle events to the channel adapter, with behaviour chosen by the SDK name
 * read from config. onCreate loads the adapter for the activity and applies name-specific steps.
 * It then reports success through the helper callback, except for "baidu" with an adapter, where
 * it calls initSDK instead. onNewIntent forwards the intent for two SDK names, and the other
 * lifecycle methods do nothing. setHelperCallback must be called before onCreate for the success
 * report to be delivered.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.inf.IFusionActivitySDK;
import com.welbelix.fusionsdk.resource.text.StringResource;
import com.welbelix.fusionsdk.util.MkLog;

public class SDKAdapterHelper implements IFusionActivitySDK {
    private static SDKAdapterHelper instance;
    /**
     * The activity from the last onCreate under the "yingyongbao" name; it tells a first or
     * repeated create apart from a create on another activity.
     */
    private Activity activity;
    private IAdapter adapter;
    private IAdapterHelperCallback helperCallback;
    private String sdkName = "";

    public SDKAdapterHelper() {
        this.activity = null;
        // The name is read once, so the config must already be loaded into
        // FusionConfigParamsHelper when getInstance first runs; later config changes are not seen.
        this.sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
        this.activity = null;
    }

    public static SDKAdapterHelper getInstance() {
        if (instance == null) {
            instance = new SDKAdapterHelper();
        }
        return instance;
    }

    @Override // com.welbelix.fusionsdk.inf.IFusionActivitySDK
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    @Override // com.welbelix.fusionsdk.inf.IFusionActivitySDK
    public void onBackPressed() {
    }

    @Override // com.welbelix.fusionsdk.inf.IFusionActivitySDK
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override // com.welbelix.fusionsdk.inf.IFusionActivitySDK
    public void onCreate(Activity activity, Bundle bundle) {
        // Reloaded on every onCreate, replacing the adapter that onNewIntent uses.
        this.adapter = AdapterFactory.loadAdapter(activity);
        try {
            if (this.sdkName.equals("yingyongbao") && this.adapter != null) {
                // Code 1 goes to the adapter on the first create or when the same activity is
                // created again, and 0 for a different one; for example A gives 1, A again gives
                // 1, then B gives 0 and B is remembered.
                if (this.activity == null || this.activity.equals(activity)) {
                    this.adapter.onExtend(1, activity);
                } else {
                    this.adapter.onExtend(0, activity);
                }
                this.activity = activity;
            }
            // Only "baidu" with a loaded adapter skips the immediate success report; every other
            // case, including "baidu" with a null adapter, reports success right away.
            if (this.sdkName.equals("baidu") && this.adapter != null) {
                this.adapter.initSDK(activity);
            } else {
                if (this.sdkName.equals("uc") && this.adapter != null) {
                    this.adapter.onExtend(0, activity);
                }
                if (this.helperCallback != null) {
                    this.helperCallback.onInitSuccess(StringResource.getString("fs_init_success"));
                } else {
                    MkLog.e("SDKAdapterHelper, helperCallback is null");
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    @Override // com.welbelix.fusionsdk.inf.IFusionActivitySDK
    public void onDestroy(Activity activity) {
    }

    @Override // com.welbelix.fusionsdk.inf.IFusionActivitySDK
    public void onNewIntent(Intent intent) {
        if (this.sdkName.equals("yingyongbao") && this.adapter != null) {
            this.adapter.onNewIntent(intent);
        }
        if (this.sdkName.equals("tt") && this.adapter != null) {
            this.adapter.onNewIntent(intent);
        }
    }

    @Override // com.welbelix.fusionsdk.inf.IFusionActivitySDK
    public void onPause(Activity activity) {
    }

    @Override // com.welbelix.fusionsdk.inf.IFusionActivitySDK
    public void onRestart(Activity activity) {
    }

    @Override // com.welbelix.fusionsdk.inf.IFusionActivitySDK
    public void onResume(Activity activity) {
    }

    @Override // com.welbelix.fusionsdk.inf.IFusionActivitySDK
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override // com.welbelix.fusionsdk.inf.IFusionActivitySDK
    public void onStart(Activity activity) {
    }

    @Override // com.welbelix.fusionsdk.inf.IFusionActivitySDK
    public void onStop(Activity activity) {
    }

    @Override // com.welbelix.fusionsdk.inf.IFusionActivitySDK
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    /**
     * Stores the callback in UsLocalSaveHelper too, so other code can reach it without going
     * through this helper.
     */
    public void setHelperCallback(IAdapterHelperCallback helperCallback) {
        UsLocalSaveHelper.getInstance().setAdapterHelperCallback(helperCallback);
        this.helperCallback = helperCallback;
    }
}
