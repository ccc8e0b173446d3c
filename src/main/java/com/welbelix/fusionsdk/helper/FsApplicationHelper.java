/*
 * Relays Application lifecycle events to an optional per-SDK application listener, and sets up the
 * fusion adapter and crash reporting when the app is created. attachBaseContext must run first: it
 * loads the packaged config through FusionConfigParamsHelper and builds the listener from the
 * configured SDK name. The later onConfigurationChanged, onCreate and onTerminate calls forward to
 * that listener only when it exists. The reflectInvoke methods call methods of
 * com.welbelix.fusionsdk.FusionSDKApplication by name through MkUtil.reflectInvoke.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.welbelix.fusionsdk.inf.IFusionApplication;
import com.welbelix.fusionsdk.util.AppVersionUtil;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;

public class FsApplicationHelper implements IFusionApplication {
    private static FsApplicationHelper instance;
    /**
     * Null until attachBaseContext runs, and stays null when the configured SDK has no matching
     * application class or that class cannot be instantiated; every forwarding method checks it
     * first.
     */
    private IApplicationListener applicationListener;

    // Instantiates the adapter's application class named after the configured SDK, if it exists.
    private static IApplicationListener createSdkApplicationListener() {
        // getSDKName gives "" before the config is loaded and null when the loaded config lacks
        // the name key; null skips the lookup, while "" yields the class name
        // "com.welbelix.fusionsdk.adapter.SDKApplication".
        String sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
        if (sdkName != null && sdkName.length() >= 0) {
            // Example: SDK name "Baidu" gives "com.welbelix.fusionsdk.adapter.SDKbaiduApplication".
            // The lower-casing uses Locale.US, as the config keys do.
            String className = "com.welbelix.fusionsdk.adapter.SDK" + sdkName.toLowerCase(Locale.US) + "Application";
            try {
                // The loaded class needs an accessible no-argument constructor; otherwise
                // InstantiationException or IllegalAccessException is logged and null is returned.
                return (IApplicationListener) Class.forName(className).newInstance();
            } catch (ClassNotFoundException e) {
                // the SDK has no application class of its own
            } catch (InstantiationException e) {
                MkLog.e(e.getMessage(), e);
                MkLog.e("创建" + className + "失败");
            } catch (IllegalAccessException e) {
                MkLog.e(e.getMessage(), e);
            }
            return null;
        }
        return null;
    }

    public static FsApplicationHelper getInstance() {
        if (instance == null) {
            instance = new FsApplicationHelper();
        }
        return instance;
    }

    @Override // com.welbelix.fusionsdk.inf.IFusionApplication
    public void attachBaseContext(Context context) {
        // The config has to be loaded before createSdkApplicationListener, which reads the SDK
        // name from it; a repeated call keeps the first map, because setFusionConfig returns early
        // once parameters exist.
        FusionConfigParamsHelper.getInstance().setFusionConfig(context);
        this.applicationListener = createSdkApplicationListener();
        if (this.applicationListener != null) {
            this.applicationListener.onProxyAttachBaseContext(context);
        }
    }

    @Override // com.welbelix.fusionsdk.inf.IFusionApplication
    public void onConfigurationChanged(Context context, Configuration configuration) {
        if (this.applicationListener != null) {
            this.applicationListener.onProxyConfigurationChanged(configuration);
        }
    }

    @Override // com.welbelix.fusionsdk.inf.IFusionApplication
    public void onCreate(Application application) {
        try {
            // A loading failure is only logged, so FusionSDK's _adapter keeps its previous value
            // and the rest of onCreate still runs.
            FusionSDK.getInstance()._adapter = AdapterFactory.loadAdapter(application);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        try {
            String sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
            // Any exception from here on skips the remaining Bugly steps in this block but still
            // reaches the listener call at the end.
            ThirdComponentsUtil.getInstance().init(application, sdkName);
            String buglyAppKey = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_appkey");
            String buglyDebugMode = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_debugmode");
            String buglyChannel = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_channeltag");
            boolean debugMode = false;
            // Only "true", in any letter case, turns on Bugly debug mode; a missing or any other
            // value leaves it off.
            if (buglyDebugMode != null && buglyDebugMode.toLowerCase(Locale.US).equals("true")) {
                debugMode = true;
            }
            if (TextUtils.isEmpty(buglyAppKey)) {
                MkLog.d("AppID为空 不进行BuglySDK初始化 ");
            } else {
                // The channel tag falls back to the configured SDK name when mk_bugly_channeltag
                // is missing or empty.
                if (TextUtils.isEmpty(buglyChannel)) {
                    buglyChannel = FusionConfigParamsHelper.getInstance().getSDKName();
                }
                if (!TextUtils.isEmpty(buglyAppKey)) {
                    CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(application);
                    userStrategy.setAppChannel(buglyChannel);
                    userStrategy.setAppVersion(AppVersionUtil.getVersionName(application));
                    userStrategy.setAppPackageName(application.getPackageName());
                    // The success flag is set only after initCrashReport returns without throwing.
                    CrashReport.initCrashReport(application, buglyAppKey, debugMode, userStrategy);
                    UsLocalSaveHelper.getInstance().setBuglyInitSuccess(true);
                    MkLog.d("BuglySDK 初始化成功 ");
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        // Kept outside both try blocks, so the listener still gets onProxyCreate when adapter
        // loading or Bugly setup failed.
        if (this.applicationListener != null) {
            this.applicationListener.onProxyCreate(application);
        }
    }

    @Override // com.welbelix.fusionsdk.inf.IFusionApplication
    public void onTerminate(Context context) {
        if (this.applicationListener != null) {
            this.applicationListener.onTerminate();
        }
    }

    /**
     * Stores the Application in UsLocalSaveHelper before handing the base context to
     * fsAttachBaseContext; a null application or context is only logged, and nothing is stored or
     * forwarded.
     */
    public void reflectInvokeFsAttachBaseContext(Application application, Context context) {
        if (application == null) {
            MkLog.e("reflectInvokeFsAttachBaseContext, application is null");
        } else if (context == null) {
            MkLog.e("reflectInvokeFsAttachBaseContext, base is null");
        } else {
            UsLocalSaveHelper.getInstance().setFsApplication(application);
            MkUtil.reflectInvoke("com.welbelix.fusionsdk.FusionSDKApplication", "fsAttachBaseContext", new Object[]{context});
        }
    }

    public void reflectInvokeFsOnConfigurationChanged(Configuration configuration) {
        if (configuration == null) {
            MkLog.e("reflectInvokeFsOnConfigurationChanged, newConfig is null");
        } else {
            MkUtil.reflectInvoke("com.welbelix.fusionsdk.FusionSDKApplication", "onConfigurationChanged", new Object[]{configuration});
        }
    }

    public void reflectInvokeFsOnCreate() {
        MkUtil.reflectInvoke("com.welbelix.fusionsdk.FusionSDKApplication", "onCreate", new Object[0]);
    }

    public void reflectInvokeFsOnTerminate() {
        MkUtil.reflectInvoke("com.welbelix.fusionsdk.FusionSDKApplication", "onTerminate", new Object[0]);
    }
}
