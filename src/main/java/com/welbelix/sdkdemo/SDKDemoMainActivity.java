/*
 * Main demo screen. onCreate forces landscape, stores the activity in instance, hands that to
 * FusionSDKUtils and starts SDK init, forwards onCreate to FusionSDK, loads the SDK config to show
 * its name, then wires the buttons. The buttons call FusionSDKUtils for init, login, logout, float
 * view, channel and exit, or open the pay and game-info screens. Lifecycle, result, permission,
 * intent, focus and configuration callbacks are each forwarded to FusionSDK, and the back key goes
 * to the exit flow.
 */
package com.welbelix.sdkdemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdkdemo.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKDemoMainActivity extends Activity {
    /**
     * Set to the current activity in onCreate and passed to FusionSDK in each forwarded callback;
     * being public and static, other classes can reach the latest created screen through it.
     */
    public static SDKDemoMainActivity instance = null;
    private String sdkName = "";
    /**
     * The first press sends true; the flag flips after each request whose JSON was built, even if
     * the SDK call failed, since showFloatView swallows its own errors.
     */
    private boolean isShowFloatView = true;

    private boolean checkLoadUnionConfig() {
        // Its result decides in showSdkName between the missing-config tip and reading the SDK
        // name.
        return FusionConfigParamsHelper.getInstance().setFusionConfig(instance);
    }

    private void doInitDemoView() {
        // sdkName must already be set by showSdkName, or the title ends with an empty name;
        // onCreate keeps that order.
        setTitle("MkFusionSDKDemo测试：" + sdkName);
        // Buttons are found by resource name at runtime; a name missing from the layout leaves the
        // view null and the listener call throws.
        Button initBtn = (Button) findViewById(getResources().getIdentifier("init_btn", "id", getPackageName()));
        initBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FusionSDKUtils.initSDK();
            }
        });

        Button loginBtn = (Button) findViewById(getResources().getIdentifier("login_btn", "id", getPackageName()));
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FusionSDKUtils.login();
            }
        });

        Button logoutBtn = (Button) findViewById(getResources().getIdentifier("logout_btn", "id", getPackageName()));
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FusionSDKUtils.logout("");
            }
        });

        Button showFloatViewBtn = (Button) findViewById(getResources().getIdentifier("show_floatview_btn", "id", getPackageName()));
        showFloatViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("is_show", isShowFloatView);
                    FusionSDKUtils.showFloatView(jsonObj.toString());
                    isShowFloatView = !isShowFloatView;
                } catch (JSONException e) {
                    MkLog.e(e.getMessage(), e);
                }
            }
        });

        Button submitGameInfoBtn = (Button) findViewById(getResources().getIdentifier("submit_game_info_btn", "id", getPackageName()));
        submitGameInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SDKDemoMainActivity.this, SDKDemoSubmitGameInfoActivity.class);
                startActivity(intent);
            }
        });

        Button paytestBtn = (Button) findViewById(getResources().getIdentifier("paytest_btn", "id", getPackageName()));
        paytestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(instance, SDKDemoPayActivity.class);
                startActivity(intent);
            }
        });

        Button channelBtn = (Button) findViewById(R.id.getchannel_btn);
        channelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String channel = "渠道标识是: " + FusionSDKUtils.getChannel(SDKDemoMainActivity.instance);
                showTip(channel);
            }
        });

        Button exitBtn = (Button) findViewById(getResources().getIdentifier("exit_btn", "id", getPackageName()));
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FusionSDKUtils.exit("");
            }
        });
    }

    private void showTip(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void showSdkName() {
        if (!checkLoadUnionConfig()) {
            showTip("找不到对应的SDK配置文件！！");
        } else {
            sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
            TextView sdkNameView = (TextView) findViewById(getResources().getIdentifier("tvSdkName", "id", getPackageName()));
            sdkNameView.setText(sdkName);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The SDK wraps the base context before the activity attaches it.
        super.attachBaseContext(FusionSDK.getInstance().attachBaseContext(newBase));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FusionSDK.getInstance().onActivityResult(instance, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling that finishes the activity doesn't run
        // here; the SDK decides.
        FusionSDK.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Here the SDK is told before super, while most other callbacks call super first.
        FusionSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 强制横屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_sdkdemo_layout);
        // instance must be set before the next calls, which pass it to FusionSDKUtils and
        // FusionSDK.
        instance = this;

        FusionSDKUtils.initCreate(instance);
        // SDK init starts before FusionSDK.onCreate receives the activity and before the config is
        // loaded for the name display.
        FusionSDKUtils.initSDK();

        FusionSDK.getInstance().onCreate(instance, savedInstanceState);

        showSdkName();
        doInitDemoView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FusionSDK.getInstance().onDestroy(instance);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet;
        switch (keyCode) {
            // Back is consumed here and routed to the exit flow, returning true so no default
            // key-down handling runs; other keys fall through to super.
            case KeyEvent.KEYCODE_BACK: {
                FusionSDKUtils.exit("");
                bRet = true;
            }
            break;
            default:
                bRet = super.onKeyDown(keyCode, event);
                break;
        }
        return bRet;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FusionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FusionSDK.getInstance().onPause(instance);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FusionSDK.getInstance().onRequestPermissionsResult(instance, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FusionSDK.getInstance().onRestart(instance);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FusionSDK.getInstance().onResume(instance);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FusionSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FusionSDK.getInstance().onStart(instance);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FusionSDK.getInstance().onStop(instance);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FusionSDK.getInstance().onWindowFocusChanged(instance, hasFocus);
    }
}
