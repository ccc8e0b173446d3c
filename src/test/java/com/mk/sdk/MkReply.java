/*
 * Collects the answer of any MK SDK callback into one `result` string: "ok" on success, or "fail:"
 * plus the message on failure. A payload, if any, goes into `user`, `text`, `payWay` or `paid`.
 * Tests make one instance per call, pass it as the callback and block on `await()` or `ok()`. The
 * static `api()` starts the StandInServer once per JVM and points the `sdk.server` system property
 * at it, `init()` runs `mkInit` on a new Robolectric activity, and `smsCode` reads a code from the
 * server's SMS record.
 */
package com.mk.sdk;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.MKPayWay;
import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.models.respone.MKUsersResponse;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.server.MkApiStandIn;
import standin.server.StandInServer;

/**
 * Test support: one reply that answers every MK callback ("ok" or "fail:" + message), the
 * stand-in server (started once, kept for the JVM) and the SDK's init against it.
 */
public class MkReply implements MKCallback.IMKInitCallback, MKCallback.IMKInstallCallback, MKCallback.IMKLoginCallback,
        MKCallback.IMKGetVerifyCodeCallback, MKCallback.IMKVerifyCodeCallback, MKCallback.IMKResetPasswordCallback,
        MKCallback.IMKUpdatePasswordCallback, MKCallback.IMKRealNameVerifyCallback, MKCallback.IMKGetUserCenterInfoCallback,
        MKCallback.IMKGetPayWayCallback, MKCallback.IMKCreateOrderCallback, MKCallback.IMKgetOrderStatus,
        MKSDK.IMKSDKInitCallback, MKSDK.IMKSDKPayResultCallback {

    /** The demo game's id and api key (assets/mk_fusionsdk_config), as the stand-in knows them. */
    public static final int GAME_ID = 1001;
    public static final String API_KEY = "demo_mk_apikey";

    /**
     * Static and set together under the lock of `api()`, so every test in the JVM shares one
     * server and its accounts; tests use random names and phones instead of relying on a fresh
     * state.
     */
    private static StandInServer server;
    private static MkApiStandIn api;

    /**
     * Volatile because a callback may set it on another thread while `await` polls it. Each
     * callback writes its payload before `result`, so a reader that sees `result` non-null also
     * sees the payload.
     */
    public volatile String result;
    public MKUsersResponse user;
    public String text;
    public MKPayWay payWay;
    public MKOrderIdStatusModel paid;

    /**
     * Synchronized so two callers cannot both start a server. The property is set again on every
     * call, not only the first, so each caller leaves it pointing at this server.
     */
    public static synchronized MkApiStandIn api() throws IOException {
        if (server == null) {
            server = StandInServer.startAndPoint();
            api = MkApiStandIn.latest();
        }
        System.setProperty("sdk.server", server.baseUrl());
        return api;
    }

    /** Polls: sleeps a little and idles the main looper until done (bounded). */
    public static void await(String what, BooleanSupplier done) {
        // Bounded at 400 rounds of a 20 ms sleep, about eight seconds plus looper work. Idling the
        // main looper runs tasks posted there, so callbacks delivered on the main thread can fire.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        // Checked once more after the loop, so a condition that turns true during the last idle
        // still passes.
        if (!done.getAsBoolean()) throw new AssertionError("timed out waiting for " + what);
    }

    /** mkInit on a new activity with the given api key; returns the init result. */
    public static MkReply init(String apiKey) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MkReply reply = new MkReply();
        MKSDK.getInstance().mkInit(activity, GAME_ID, 1, apiKey, "ry", "tk", "_default_", reply);
        return reply;
    }

    /**
     * Waits for any callback, success or failure, and returns its string; it throws AssertionError
     * on timeout.
     */
    public String await() {
        await("reply", () -> result != null);
        return result;
    }

    /** Awaits a success and returns this reply. */
    public MkReply ok() {
        String r = await();
        // The failure message, such as "fail:" plus the server text, ends up in the assertion
        // error.
        if (!r.startsWith("ok")) throw new AssertionError("expected success, got " + r);
        return this;
    }

    /**
     * Every failure hook prefixes "fail:", so tests can compare the server's message exactly.
     */
    @Override public void managerFail(String status) { result = "fail:" + status; }
    @Override public void initFail(String error) { result = "fail:" + error; }
    @Override public void initSuccess() { result = "ok"; }
    @Override public void initSuccess(MKInitResponeModel model) { result = "ok"; }
    @Override public void installSuccess() { result = "ok"; }
    @Override public void loginSuccess(MKUsersResponse r) { user = r; result = "ok"; }
    @Override public void getUserCenterInfoSuccess(MKUsersResponse r) { user = r; result = "ok"; }
    @Override public void getVerifyCodeSuccess() { result = "ok"; }
    @Override public void verifyCodeSuccess() { result = "ok"; }
    @Override public void resetSuccess() { result = "ok"; }
    @Override public void updatePasswordSuccess() { result = "ok"; }
    @Override public void verifySuccess(String message) { text = message; result = "ok"; }
    @Override public void getPayWaySuccess(MKPayWay way) { payWay = way; result = "ok"; }
    @Override public void createOrderSuccess(String orderString) { text = orderString; result = "ok"; }
    @Override public void getOrderStatusSuccess(JSONArray array) { text = array.toString(); result = "ok"; }
    @Override public void onPaySuccess(MKOrderIdStatusModel model) { paid = model; result = "ok"; }
    @Override public void onPayFailed() { result = "fail:pay"; }

    /** The code in the last SMS the stand-in sent to the phone. */
    public static String smsCode(String phone) throws IOException {
        String sms = api().lastSms(phone);
        assertNotNull("no SMS to " + phone, sms);
        // Strips every non-digit and keeps the first six digits; for example, "code 123456, 5 min"
        // becomes "1234565" and then "123456". If fewer than six digits remain, `substring`
        // throws.
        return sms.replaceAll("\\D", "").substring(0, 6);
    }
}
