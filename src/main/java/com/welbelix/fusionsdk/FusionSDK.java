/*
 * Process-wide singleton that the game calls and that forwards to the channel adapter loaded by
 * init. init saves the params and listener in UsLocalSaveHelper, loads the adapter through
 * AdapterFactory, records its name as the channel name and starts channel initialization. Feature
 * calls log an error and do nothing until the adapter exists; lifecycle forwards skip silently.
 * pay does not use the adapter here but PayLauncher, together with the role info last saved by
 * submitGameData, so submitGameData should come before pay.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.pay.PayLauncher;
import com.welbelix.fusionsdk.resource.text.StringResource;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * 游戏调用的 FusionSDK 接口，所有调用交给配置中渠道的 adapter
 * 结果通过 init 时传入的 FusionSDKListener 回调
 */
public class FusionSDK {
    /**
     * Reported by getVersion and written to the init log.
     */
    private static final String VERSION = "1.0.0";
    /**
     * Created on the first getInstance call and then reused for the process.
     */
    private static FusionSDK instance;

    /**
     * 当前渠道的 adapter，由 FsApplicationHelper.onCreate 或 init 加载；未加载时接口调用只记日志
     */
    public IAdapter _adapter = null;

    private FusionSDK() {
    }

    public static FusionSDK getInstance() {
        if (instance == null) {
            instance = new FusionSDK();
        }
        return instance;
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * 初始化：保存参数和监听，加载 adapter 并初始化渠道SDK
     * 渠道初始化结果经 InitResultRunnable 继续向 FusionSDK 后台初始化
     */
    public void init(Activity activity, FsInitParams params, FusionSDKListener listener) {
        // Saved before anything else so that callbacks posted later, which read the listener from
        // UsLocalSaveHelper, can reach the game.
        UsLocalSaveHelper.getInstance().setUsInitParams(params);
        UsLocalSaveHelper.getInstance().setUsListener(listener);
        MkLog.i("FusionSDK init, version=" + VERSION);

        _adapter = AdapterFactory.loadAdapter(activity);
        // On a null adapter the game gets onInitFailed with TYPE_LOCAL and code 21001 and nothing
        // else runs. The listener argument is used without a null check, so it must be non-null.
        if (_adapter == null) {
            // 容错类型：找不到配置或渠道 adapter
            listener.onInitFailed(FusionErrType.TYPE_LOCAL, 21001, StringResource.getString("fs_init_filed"));
            return;
        }
        // 渠道名在登录结果(LoginResultRunnable)中使用，FusionSDK后台登录成功后再以后台返回的为准
        UsLocalSaveHelper.getInstance().setChannelName(_adapter.getSdkName());
        // The adapter receives the activity before its initSDK runs.
        _adapter.setAppActivity(activity);
        _adapter.initSDK(activity);
    }

    public void login(Activity activity) {
        if (isAdapterLoaded("login")) {
            // Login always passes an empty extras string to the adapter.
            _adapter.login(activity, "");
        }
    }

    public void logout(Activity activity) {
        if (isAdapterLoaded("logout")) {
            _adapter.logout(activity);
        }
    }

    /**
     * 向 FusionSDK 后台下单，使用最近一次提交的角色信息
     */
    public void pay(Activity activity, FsPayParams payParams) {
        UsLocalSaveHelper.getInstance().setUsPayParams(payParams);
        // The role info passed here is whatever submitGameData saved last.
        PayLauncher.pay(activity, payParams, UsLocalSaveHelper.getInstance().getUsGameRoleInfo());
    }

    public void exit(Activity activity) {
        if (isAdapterLoaded("exit")) {
            _adapter.exit(activity);
        }
    }

    public void showFloatView(Activity activity, boolean isShow) {
        if (isAdapterLoaded("showFloatView")) {
            _adapter.showFloatView(activity, isShow);
        }
    }

    /**
     * 提交游戏数据
     *
     * @param type 数据类型(metric)，如 GameRoleInfo.TYPE_START_GAME
     * @param json 角色数据的json字符串
     */
    public void submitGameData(Activity activity, String type, String json) {
        GameRoleInfo roleInfo = GameRoleInfo.getInstance(type, json);
        // Saved even when no adapter is loaded, so a later pay still has the role info.
        UsLocalSaveHelper.getInstance().setUsGameRoleInfo(roleInfo);
        if (isAdapterLoaded("submitGameData")) {
            _adapter.submitGameRoleInfo(activity, roleInfo);
        }
    }

    public void callExtMethod(Activity activity, String method, Object... args) {
        if (isAdapterLoaded("callExtMethod")) {
            _adapter.callExtMethod(activity, method, args);
        }
    }

    public boolean isSupportMethod(String method) {
        // Without an adapter every method counts as unsupported.
        return _adapter != null && _adapter.isSupportMethod(method);
    }

    /**
     * 渠道是否有自己的退出框，没有时游戏显示自己的退出框
     */
    public boolean isShowExitDialog() {
        // Returns false before init, so the game then shows its own exit dialog.
        return _adapter != null && _adapter.isShowExitDialog();
    }

    public boolean isShowLogoutButton() {
        return _adapter != null && _adapter.isShowLogoutButton();
    }

    /**
     * 读取 mk_fusionsdk_config 中的配置
     */
    public String getFsConfig(String key) {
        return FusionConfigParamsHelper.getInstance().getSDKParam(key);
    }

    public Application getApplication() {
        return UsLocalSaveHelper.getInstance().getFsApplication();
    }

    public Context getApplicationContext() {
        return UsLocalSaveHelper.getInstance().getFsApplicationContext();
    }

    /**
     * adapter 不包装时返回原来的 base
     */
    public Context attachBaseContext(Context base) {
        // If there is no adapter, or the adapter returns null, base is returned unchanged.
        Context context = _adapter != null ? _adapter.attachBaseContext(base) : null;
        return context != null ? context : base;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Lifecycle forwards like this one are no-ops before the adapter is loaded, and unlike the
        // feature methods they log nothing.
        if (_adapter != null) {
            _adapter.onCreate(activity, savedInstanceState);
        }
    }

    public void onStart(Activity activity) {
        if (_adapter != null) {
            _adapter.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (_adapter != null) {
            _adapter.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (_adapter != null) {
            _adapter.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (_adapter != null) {
            _adapter.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (_adapter != null) {
            _adapter.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (_adapter != null) {
            _adapter.onDestroy(activity);
        }
    }

    public void onBackPressed() {
        if (_adapter != null) {
            _adapter.onBackPressed();
        }
    }

    public void onNewIntent(Intent intent) {
        if (_adapter != null) {
            _adapter.onNewIntent(intent);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (_adapter != null) {
            _adapter.onSaveInstanceState(outState);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (_adapter != null) {
            _adapter.onConfigurationChanged(newConfig);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (_adapter != null) {
            _adapter.onWindowFocusChanged(activity, hasFocus);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (_adapter != null) {
            _adapter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (_adapter != null) {
            _adapter.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Guards the feature methods and logs which call was made too early.
     */
    private boolean isAdapterLoaded(String method) {
        if (_adapter == null) {
            MkLog.e(method + " failed, adapter is not loaded, call init first");
            return false;
        }
        return true;
    }
}
