/*
 * When the splash screen ends, opens SDKDemoMainActivity and finishes itself so it leaves the back
 * stack.
 */
package com.welbelix.sdkdemo;

import android.content.Intent;

import com.welbelix.fusionsdk.FusionSDKLaunchActivity;

public class SDKDemoLaunchActivity extends FusionSDKLaunchActivity {

    @Override
    public void onSplashFinish() {
        Intent intent = new Intent(this, SDKDemoMainActivity.class);
        startActivity(intent);
        finish();
    }
}
