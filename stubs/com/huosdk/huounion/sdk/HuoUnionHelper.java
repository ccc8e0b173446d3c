/*
 * Stand-in for com.huosdk.huounion.sdk.HuoUnionHelper, the entry point of the HuoUnion (aiwan
 * channel) sign-in and billing SDK, which no registry serves. Only the members the adapter calls.
 * It answers through the callback on the main thread, as the SDK does after its own screens:
 * init done, a sign-in whose member id comes from the device and app and whose token from the
 * member id and the sign-in count, logout finished, role events accepted once signed in, exit
 * with no dialog of its own (-1, the game shows its own). Billing answers unpaid (onPayFail).
 */
package com.huosdk.huounion.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huosdk.huounion.sdk.domain.pojo.UserToken;
import com.huosdk.huounion.sdk.pay.Order;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.huosdk.huounion.sdk.user.HuoUnionUserInfo;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HuoUnionHelper {
    /** Tag of the floating button the stand-in puts over the game. */
    public static final String FLOAT_BUTTON_TAG = "huounion_float_button";
    /** Log tag: each order and role event that reaches the stand-in is logged under it. */
    public static final String TAG = "HuoUnionHelper";

    private static HuoUnionHelper instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private IHuoUnionSDKCallback callback;
    private String memId;
    private int loginCount;
    private TextView floatButton;

    public static HuoUnionHelper getInstance() {
        if (instance == null) {
            instance = new HuoUnionHelper();
        }
        return instance;
    }

    /** The adapter passes false as the last argument (the SDK's debug switch). */
    public void init(Activity activity, IHuoUnionSDKCallback callback, boolean debug) {
        if (this.activity != activity) {
            // the float button belongs to the screen it was put on
            floatButton = null;
        }
        this.activity = activity;
        this.callback = callback;
        mainHandler.post(() -> callback.onInitResult(1, "init success"));
    }

    public void login() {
        if (callback == null) {
            return;
        }
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String member = "hu" + Integer.toHexString((activity.getPackageName() + "/" + androidId).hashCode());
        loginCount++;
        UserToken token = new UserToken();
        token.cp_mem_id = member;
        token.cp_user_token = UUID.nameUUIDFromBytes((member + "#" + loginCount).getBytes(StandardCharsets.UTF_8)).toString();
        memId = member;
        mainHandler.post(() -> callback.onLoginSuccess(token));
    }

    public void logout() {
        memId = null;
        mainHandler.post(() -> callback.onLogoutFinished(1));
    }

    /** No payment can be made here: every order answers unpaid. */
    public void pay(Order order) {
        Log.d(TAG, "pay cpOrderId=" + order.getCpOrderId());
        String desc = memId == null ? "not signed in" : "order " + order.getCpOrderId() + " unpaid";
        mainHandler.post(() -> callback.onPayFail(-1, desc));
    }

    public void exitGame() {
        mainHandler.post(() -> callback.onExitGameResult(-1));
    }

    public void showFloatButton() {
        if (floatButton == null) {
            floatButton = new TextView(activity);
            floatButton.setTag(FLOAT_BUTTON_TAG);
            floatButton.setText("悬浮球");
            floatButton.setTextColor(Color.WHITE);
            floatButton.setBackgroundColor(Color.rgb(0xE6, 0x6A, 0x1E));
            floatButton.setPadding(16, 16, 16, 16);
            activity.addContentView(floatButton, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.START | Gravity.CENTER_VERTICAL));
        }
        floatButton.setVisibility(View.VISIBLE);
    }

    public void hideFloatButton() {
        if (floatButton != null) {
            floatButton.setVisibility(View.GONE);
        }
    }

    /** Accepted (1) for a signed-in member with an event 1..4 and a role id; -1 otherwise. */
    public void submitRoleEvent(HuoUnionUserInfo info) {
        String event = info.getEvent();
        Log.d(TAG, "submitRoleEvent event=" + event + " roleId=" + info.getRoleId());
        boolean ok = memId != null && info.getRoleId() != null && !info.getRoleId().isEmpty()
                && event != null && event.matches("[1-4]");
        mainHandler.post(() -> callback.submitRoleEventResult(ok ? 1 : -1, ok ? "" : "role event refused"));
    }

    public void killGame(Activity activity) {
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // The stand-in has no screens of its own, so the host's results have nothing to reach.
    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRestart() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
