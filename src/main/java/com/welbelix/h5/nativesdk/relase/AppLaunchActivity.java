/*
 * Launch screen built on FusionSDKLaunchActivity. When its splash ends, onSplashFinish opens
 * WebCommonActivity, which hosts the game.
 */
package com.welbelix.h5.nativesdk.relase;

import android.content.Intent;

import com.welbelix.fusionsdk.FusionSDKLaunchActivity;
import com.welbelix.h5.nativesdk.ui.WebCommonActivity;

/**
 * FusionSDK 启动画面
 */

public class AppLaunchActivity extends FusionSDKLaunchActivity {

    @Override
    public void onSplashFinish()
    {
        // 此处进入游戏的承载页面
        Intent intent = new Intent(AppLaunchActivity.this, WebCommonActivity.class);
        startActivity(intent);
    }
}
