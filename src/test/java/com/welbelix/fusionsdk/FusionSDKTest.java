/*
 * Drives FusionSDK the way a game would, from a Robolectric activity, while the Game listener
 * records each callback as a line of text for the tests to look up. Channel answers are fed in
 * through the login callback held by MKSDK, or through calls on FusionSDK's _adapter. Results
 * arrive asynchronously, so waitFor polls the recorded lines and idles the main looper between
 * polls. One StandInServer serves the whole class. Its FusionApiStandIn and BiTrackingStandIn
 * handles let a test change the latest version, mark orders paid and read what was submitted.
 * Every test initialises FusionSDK before anything else.
 */
package com.welbelix.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.mk.sdk.MKSDK;
import com.mk.sdk.models.biz.output.MKUser;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.UpdateDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.BiTrackingStandIn;
import standin.server.FusionApiStandIn;
import standin.server.StandInServer;

/**
 * The game's calls of FusionSDK from an activity, with the demo config (channel mike over the MK
 * SDK) and the stand-in servers: the rules the demo's screens (SDKDemoTest) do not reach. The
 * channel's answers come through the callbacks the mike adapter registers with the MK SDK, as the
 * MK screens would send them, or through the adapter calls a channel makes.
 */
@RunWith(RobolectricTestRunner.class)
public class FusionSDKTest {
    /** Started once for the class and kept for the JVM; each test points the setting at it. */
    private static StandInServer server;
    /**
     * Server-side view of the fusion API: tests set its latest version, mark orders paid and read
     * stored game data through it.
     */
    private static FusionApiStandIn fusion;
    /**
     * Holds the BI events received, looked up by event name.
     */
    private static BiTrackingStandIn bi;

    /**
     * Built fresh in setUp, so dialogs and started activities belong to the current test only.
     */
    private Activity activity;
    /**
     * Also fresh per test, so recorded calls from earlier tests cannot satisfy a wait.
     */
    private Game game;

    /** The game's listener: records every result as text. */
    public static final class Game implements FusionSDKListener {
        /**
         * One entry per callback: its name, and for failures the type, status and message, e.g.
         * "payFailed 3 14002 订单金额错误".
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Set only by onLoginSuccess; login() clears it first, so a non-null value means the new
         * login has answered.
         */
        LoginUserInfo user;

        /**
         * Exact text match, so type, status and message must all agree with the expected line.
         */
        boolean has(String call) {
            return calls.contains(call);
        }

        public void onInitSuccess(String msg) { calls.add("initSuccess"); }
        public void onInitFailed(int type, int status, String msg) { calls.add("initFailed " + type + " " + status + " " + msg); }
        public void onLoginSuccess(String channelName, LoginUserInfo info) { user = info; calls.add("loginSuccess " + channelName); }
        public void onLoginFailed(String channelName, int type, int status, String msg) { calls.add("loginFailed " + type + " " + status + " " + msg); }
        public void onLogoutSuccess() { calls.add("logoutSuccess"); }
        public void onLogoutFailed(int type, int status, String msg) { calls.add("logoutFailed " + type + " " + status + " " + msg); }
        public void onPaySuccess() { calls.add("paySuccess"); }
        public void onPayFailed(int type, int status, String msg) { calls.add("payFailed " + type + " " + status + " " + msg); }
        public void onExitSuccess() { calls.add("exitSuccess"); }
        /**
         * Only the status is kept here, and only the method name for an ext call, since no test
         * checks more.
         */
        public void onExtendResult(int status, String msg) { calls.add("extend " + status); }
        public void onCallExtMethodResult(String methodName, boolean isSuccess, Object... results) { calls.add("ext " + methodName); }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // These handles are taken once and shared by every test, so a test that changes them
        // restores them in a finally block.
        server = StandInServer.startAndPoint();
        fusion = FusionApiStandIn.latest();
        bi = BiTrackingStandIn.latest();
    }

    @Before
    public void setUp() throws Exception {
        // System properties are shared by the whole JVM, so the setting is pointed back at this
        // class's server before every test.
        System.setProperty("sdk.server", server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        game = new Game();
    }

    /**
     * The condition is checked before the first sleep, so a true condition returns at once;
     * otherwise up to 200 rounds of 25 ms (about 5 s), each running queued main-looper tasks so
     * posted callbacks are delivered.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // A final check after the loop turns a timeout into a failed assertion with this message.
        assertTrue("condition not met in time", condition.call());
    }

    /** Settles every answer in flight (for checks that something did not happen). */
    static void settle() throws Exception {
        // 20 rounds of 25 ms, about half a second, with no condition to stop early.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    private void init() throws Exception {
        FsInitParams params = new FsInitParams();
        // Turns on the tip dialog, so the unknown-metric test can prove no tip appears.
        params.showSubmitDataTipDialog = true;
        FusionSDK.getInstance().init(activity, params, game);
        waitFor(() -> !game.calls.isEmpty());
        // Requires exactly one callback, initSuccess; a failure line or an extra callback fails
        // the test.
        assertEquals("[initSuccess]", game.calls.toString());
    }

    private LoginUserInfo login(String channelUserId) throws Exception {
        MKUser user = new MKUser();
        // Unlike the empty MKUser in failuresNameTheirSource, this user carries an id, name and
        // tokens, so the fusion server accepts the login.
        user.setUserId(channelUserId);
        user.setUsername("player" + channelUserId);
        user.setToken("mk-token");
        user.setAccessToken("mk-access");
        game.user = null;
        MKSDK.getInstance().getSdkLoginCallback().loginSuccess(user);
        // Returns the fusion account the game received, whose account id other tests use to read
        // server data.
        waitFor(() -> game.user != null);
        return game.user;
    }

    @Test
    public void newerVersionShowsUpdateDialogInsteadOfSuccess() throws Exception {
        // Version 99 is newer than the app, so init is expected to offer the update.
        fusion.setLatestVersion(99, "2.0.0", "http://127.0.0.1/demo-2.0.0.apk", "30M");
        try {
            FusionSDK.getInstance().init(activity, new FsInitParams(), game);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        } finally {
            // Restored even when the wait fails, so later tests see no newer version.
            fusion.setLatestVersion(0, "", "", "");
        }
        // After letting everything in flight finish, the game must have had no callback at all:
        // the update dialog takes the place of initSuccess.
        settle();
        assertTrue(game.calls.isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the update button opens the download address
        findButton(dialog.getWindow().getDecorView()).performClick();
        // The click must start an ACTION_VIEW intent whose data is the download address given to
        // setLatestVersion.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/demo-2.0.0.apk", view.getDataString());
    }

    /**
     * Depth-first search returning the first Button met, or null when the tree holds none.
     */
    private static Button findButton(android.view.View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button button = findButton(group.getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    private static FsPayParams payParams(double money) {
        FsPayParams params = new FsPayParams();
        params.setPayMoney(money);
        params.setGoodsId("gem60");
        params.setGoodsName("60钻石");
        params.setGoodsDesc("60钻石");
        params.setGoodsCount(1);
        // nanoTime makes every game order id different, so repeated pays never reuse one.
        params.setCpOrderId("cp" + System.nanoTime());
        return params;
    }

    /** PayLauncher takes one order per 1200 ms in the whole program, so each pay here waits that long. */
    private void pay(double money) throws Exception {
        // Waits 50 ms past the 1200 ms window, so the previous pay in this JVM is surely outside
        // it.
        Thread.sleep(1250);
        FusionSDK.getInstance().pay(activity, payParams(money));
    }

    @Test
    public void failuresNameTheirSource() throws Exception {
        init();
        // the channel answers without a user id: the fusion server refuses the login (3, 12002)
        MKSDK.getInstance().getSdkLoginCallback().loginSuccess(new MKUser());
        waitFor(() -> game.has("loginFailed 3 12002 渠道账号信息无效"));
        // the channel's own failures (2, code of the channel)
        MKSDK.getInstance().getSdkLoginCallback().loginFail("用户取消");
        waitFor(() -> game.has("loginFailed 2 32002 用户取消"));
        // Logout and pay failures go straight to the adapter hooks a channel calls; code and
        // message reach the game unchanged under type 2.
        FusionSDK.getInstance()._adapter.afterLogoutSDKFailed(33002, "网络异常");
        waitFor(() -> game.has("logoutFailed 2 33002 网络异常"));
        FusionSDK.getInstance()._adapter.afterPaySDKFailed(34002, "支付取消");
        waitFor(() -> game.has("payFailed 2 34002 支付取消"));
        // the fusion server refuses the order (3, 14002)
        login("7101");
        // An amount of 0 is placed after a real login, so only the amount can cause the 14002
        // refusal.
        pay(0);
        waitFor(() -> game.has("payFailed 3 14002 订单金额错误"));
    }

    @Test
    public void payNoticeReachesTheGameOnlyForAPaidOrder() throws Exception {
        init();
        login("7102");
        FusionSDK.getInstance().submitGameData(activity, "startGame",
                "{\"roleID\":\"r7102\",\"roleName\":\"勇者\",\"roleLevel\":5,\"serverID\":3,\"serverName\":\"S3\"}");
        // Clears the saved order, so the wait below can only end on this pay's order.
        UsLocalSaveHelper.getInstance().setUsOrderInfo(null);
        pay(6);
        waitFor(() -> UsLocalSaveHelper.getInstance().getUsOrderInfo() != null);
        FsOrderInfo order = UsLocalSaveHelper.getInstance().getUsOrderInfo();
        // The bill number is the assertion message, so a wrong prefix shows the value received.
        assertTrue(order.getUsBillNo(), order.getUsBillNo().startsWith("FS1001"));

        BaseAdapter adapter = (BaseAdapter) FusionSDK.getInstance()._adapter;
        // Notifying before the server marks the bill paid gives type 2, status 14005 and no
        // paySuccess.
        adapter.afterPayNotify(activity, order, new JSONObject());
        waitFor(() -> game.has("payFailed 2 14005 订单未支付"));
        assertFalse(game.has("paySuccess"));
        // markPaid returns true here, showing the server knew the bill number the SDK saved.
        assertTrue(fusion.markPaid(order.getUsBillNo()));
        // The same notify after marking now reaches the game as paySuccess.
        adapter.afterPayNotify(activity, order, new JSONObject());
        waitFor(() -> game.has("paySuccess"));
    }

    @Test
    public void unknownMetricGoesNowhereButIsKeptAsTheRole() throws Exception {
        init();
        // The fusion account id is the key for reading this user's game data from the server.
        int userId = login("7103").getAccountID();
        // The latest alert before the submit; if the same one is still latest afterwards, no tip
        // dialog was shown.
        AlertDialog tipBefore = ShadowAlertDialog.getLatestAlertDialog();
        // "openShop" is not among the metrics used elsewhere in these tests.
        FusionSDK.getInstance().submitGameData(activity, "openShop", "{\"roleID\":\"r7103\",\"payMoney\":6.5}");
        settle();
        // The role is still saved locally with its payMoney, yet neither the fusion server nor BI
        // receives anything.
        assertEquals("r7103", UsLocalSaveHelper.getInstance().getUsGameRoleInfo().getRoleID());
        assertEquals(6.5, UsLocalSaveHelper.getInstance().getUsGameRoleInfo().getPayMoney(), 0);
        assertTrue(fusion.gameDataOf(userId).isEmpty());
        assertTrue(bi.events("openShop").isEmpty());
        assertSame(tipBefore, ShadowAlertDialog.getLatestAlertDialog());
    }
}
