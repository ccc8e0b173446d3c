/*
 * Abstract splash activity that the game subclasses. It shows the app name, loads the adapter, and
 * starts SDKAdapterHelper either right away or after MkPermissionHandler reports. SDKAdapterHelper
 * answers through this class's IAdapterHelperCallback methods: success calls onSplashFinish, and
 * failure shows a tip and leaves the splash on screen. Every lifecycle event is passed on to
 * SDKAdapterHelper after super runs. Activity and permission results also go to the adapter, or
 * for activity results to ActivityResultHelper when there is no adapter.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.helper.ActivityResultHelper;
import com.welbelix.fusionsdk.helper.SDKAdapterHelper;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.resource.text.StringResource;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.List;

/**
 * 游戏的启动(闪屏)页：先申请清单中的危险权限(adapter 自己处理权限时跳过)，
 * 再由 SDKAdapterHelper 完成渠道的启动流程，成功后调用 onSplashFinish 进入游戏
 */
public abstract class FusionSDKLaunchActivity extends Activity implements IAdapterHelperCallback {

    /**
     * Kept because startAdapterHelper may run later from a permission callback, after onCreate has
     * returned, and SDKAdapterHelper still needs this bundle.
     */
    private Bundle savedState;

    /**
     * 闪屏结束，游戏在这里打开自己的页面
     */
    public abstract void onSplashFinish();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        // The splash view is set before any loading, so it shows while permissions are being
        // requested.
        setContentView(createSplashView());

        // 加载配置和 adapter，SDKAdapterHelper 创建时读取配置中的渠道名
        IAdapter adapter = AdapterFactory.loadAdapter(this);
        // A null adapter also takes the permission path.
        if (adapter != null && adapter.isHandlePermission(this)) {
            startAdapterHelper();
        } else {
            MkPermissionHandler.getInstance().createPermissionHandler(this, null, new IMkPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions) {
                    // Only logs; the flow continues from onAllGranted or onRefused.
                    MkLog.d("granted permissions: " + permissions);
                }

                @Override
                public void onRefused(List<String> permissions) {
                    // 全部授权时 onAllGranted 继续流程；有拒绝的权限时游戏照样启动
                    if (!permissions.isEmpty()) {
                        MkLog.e("refused permissions: " + permissions);
                        startAdapterHelper();
                    }
                }

                @Override
                public void onAllGranted() {
                    startAdapterHelper();
                }
            });
        }
    }

    private TextView createSplashView() {
        TextView splash = new TextView(this);
        splash.setText(MkUtil.getAppName(this));
        splash.setGravity(Gravity.CENTER);
        // 28 is in scaled pixels, the unit that setTextSize(float) uses.
        splash.setTextSize(28);
        splash.setTextColor(Color.WHITE);
        splash.setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x5F));
        return splash;
    }

    private void startAdapterHelper() {
        // The callback is registered before onCreate, so any result that helper produces during
        // onCreate reaches this activity.
        SDKAdapterHelper.getInstance().setHelperCallback(this);
        SDKAdapterHelper.getInstance().onCreate(this, savedState);
    }

    @Override
    public void onInitSuccess(String msg) {
        MkLog.i("splash init success, " + msg);
        // Subclasses open the game's own screen here.
        onSplashFinish();
    }

    @Override
    public void onInitFailed(int errorSource, int errorCode, String errorMsg) {
        MkLog.e("splash init failed, errorSource=" + errorSource + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg);
        // Nothing retries, and the splash stays up after the tip.
        MkUtil.showTip(this, StringResource.getString("fs_init_filed") + " " + errorMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With an adapter, the adapter handles the result; without one, ActivityResultHelper
        // handles it using only the request code.
        IAdapter adapter = AdapterFactory.getAdapter();
        if (adapter != null) {
            // BaseAdapter 交给 ActivityResultHelper
            adapter.onActivityResult(this, requestCode, resultCode, data);
        } else {
            ActivityResultHelper.getInstance().handleResult(this, requestCode);
        }
        // SDKAdapterHelper receives the result in both cases.
        SDKAdapterHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // MkPermissionHandler 的申请结果直接回到它的 Fragment；adapter 自己申请的权限结果交给 adapter
        IAdapter adapter = AdapterFactory.getAdapter();
        if (adapter != null) {
            // Without an adapter the result is not passed on from here.
            adapter.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKAdapterHelper.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKAdapterHelper.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKAdapterHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKAdapterHelper.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKAdapterHelper.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKAdapterHelper.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKAdapterHelper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKAdapterHelper.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKAdapterHelper.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKAdapterHelper.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onBackPressed() {
        // super runs first, and by default it finishes the activity before the helper is told.
        super.onBackPressed();
        SDKAdapterHelper.getInstance().onBackPressed();
    }
}
