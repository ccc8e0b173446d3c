/*
 * Runs the H5 shell under Robolectric. open builds WebCommonActivity, then finds its X5 WebView,
 * that view's shadow and the MkH5NativeBridge the shell registered; tests call bridge methods as
 * the page's script would. Answers are read from the last javascript: URL the shadow evaluated,
 * taking its JSON argument. MK screens started by the shell are built by next() and clicked by
 * resource id. H5ConfigCache's private configMap is edited by reflection to change the game URL
 * and logout strategy, and each test restores what it changed.
 */
package com.welbelix.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;

import com.mk.sdk.MKSDK;
import com.mk.sdk.MkReply;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.other.MKExitActivity;
import com.mk.sdk.ui.activity.pay.MKPayActivity;
import com.mk.sdk.ui.activity.users.MKRegisterActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.h5.nativesdk.MkH5NativeBridge;
import com.welbelix.h5.nativesdk.relase.AppLaunchActivity;
import com.welbelix.h5.nativesdk.runtime.GameRoleHolder;
import com.welbelix.h5.nativesdk.runtime.H5ConfigCache;
import com.welbelix.h5.nativesdk.ui.WebCommonActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Map;

import standin.server.FusionApiStandIn;
import standin.server.StandInServer;

/**
 * The H5 shell (program h5: AppLaunchActivity -> WebCommonActivity, channel mike) against the
 * stand-in servers. The page is played by calling the bridge the shell adds to the WebView, as
 * the page's script would; the answers are the javascript: calls the WebView receives.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ShellTest {
    /**
     * Started once for the class; gameUrl() is built on its base address.
     */
    private static StandInServer server;

    private WebCommonActivity shell;
    /**
     * The X5 WebView; x5.getView() gives the underlying android WebView that the shadow wraps.
     */
    private WebView x5;
    private ShadowWebView web;
    /**
     * The bridge object the shell registered under the name "MkH5NativeBridge"; calling it plays
     * the page.
     */
    private MkH5NativeBridge page;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startAndPoint();
    }

    private static String gameUrl() {
        // The game page as served by the test server; the shell loading this URL marks a finished
        // start.
        return server.baseUrl() + "/h5/game/index.html";
    }

    /** The shell's page as the launcher opens it; waits for the channel init when asked. */
    private void open(Intent intent, boolean awaitGame) {
        // A null intent opens the shell as if started without extras; setup runs the activity
        // through its lifecycle.
        shell = Robolectric.buildActivity(WebCommonActivity.class, intent).setup().get();
        x5 = (WebView) shell.findViewById(shell.getResourceHelper().getViewId("webcommon_content_wv"));
        web = shadowOf((android.webkit.WebView) x5.getView());
        page = (MkH5NativeBridge) web.getJavascriptInterface("MkH5NativeBridge");
        if (awaitGame) {
            // The game loads only after a successful channel init, so this wait also covers init.
            MkReply.await("game page", () -> gameUrl().equals(web.getLastLoadedUrl()));
        }
    }

    /** The argument of the last javascript: call of the given page function. */
    private JSONObject callback(String function) throws Exception {
        // E.g. for loginCallback the prefix is "javascript:loginCallback(".
        String prefix = "javascript:" + function + "(";
        MkReply.await(function, () -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith(prefix));
        String js = web.getLastEvaluatedJavascript();
        // Strips the prefix and the closing parenthesis, e.g. "javascript:f({\"a\":1})" gives
        // {"a":1}.
        return new JSONObject(js.substring(prefix.length(), js.length() - 1));
    }

    /** The result the shell sends for logout and pay: status, message and extendMessage, all empty. */
    private static void assertEmptyResult(JSONObject result) throws Exception {
        // Exactly three keys, and their concatenation is empty only when all three are "".
        assertEquals(3, result.length());
        assertEquals("", result.getString("status") + result.getString("message") + result.getString("extendMessage"));
    }

    private static <T extends Activity> T next(Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        // skips requests without a screen (the MK register asks for storage to save the account)
        MkReply.await(screen.getSimpleName(), () -> {
            while (shadowOf(app).peekNextStartedActivity() != null && shadowOf(app).peekNextStartedActivity().getComponent() == null) {
                shadowOf(app).getNextStartedActivity();
            }
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The next real screen must be the expected class; its intent then builds that screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void click(Activity screen, String id) {
        // Resolves the id by name in the screen's own package, as the MK layouts define them.
        View view = screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
        view.performClick();
    }

    /** The page's login through the MK screens (first login: one-key register). */
    private JSONObject login() throws Exception {
        page.showLoginView();
        MKMainActivity main = next(MKMainActivity.class);
        // On a first login the main MK screen leads to one-key register, whose confirm button
        // completes the login.
        click(main, "mk_onekeyregister_button");
        click(next(MKRegisterActivity.class), "mk_green_btn");
        return callback("loginCallback");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> config() throws Exception {
        // Returns the map object itself, so put and remove change what the shell reads.
        Field field = H5ConfigCache.class.getDeclaredField("configMap");
        field.setAccessible(true);
        return (Map<String, String>) field.get(H5ConfigCache.getInstance());
    }

    @Test
    public void startLoadsConfigInitsChannelThenLoadsGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the app requests before the launcher runs.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Robolectric.buildActivity(AppLaunchActivity.class).setup();
        // Waits until the launcher starts its next activity, which must be the shell.
        MkReply.await("splash end", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(WebCommonActivity.class.getName(), game.getComponent().getClassName());

        // the application read mk_h5_config.json before the page opened; the URL is on the stand-in
        assertEquals("https://h5.game-sdk.example/h5/game/index.html", config().get("mk_h5_game_url"));
        // Opens the shell with the launcher's own intent and waits for the game to load.
        open(game, true);
        // the application also started X5 (here it falls back to the system WebView)
        assertTrue(QbSdk.getIsInitX5Environment());
        assertEquals("platform/mk_h5native_android", x5.getSettings().getUserAgentString());
        // A successful channel init leaves init_state TRUE in the channel's state map.
        assertEquals(Boolean.TRUE, shellChannelState().get("init_state"));
    }

    private Map shellChannelState() {
        return GameRoleHolder.getInstance().getChannel().stateMap;
    }

    @Test
    public void showInitRepeatsTheInitResult() throws Exception {
        open(null, true);
        // showInit answers with the result of the init already made: status "0", its message and a
        // channelName key.
        page.showInit("");
        JSONObject init = callback("initCallback");
        assertEquals("0", init.getString("status"));
        assertEquals("初始化成功", init.getString("message"));
        assertTrue(init.has("channelName"));
    }

    @Test
    public void failedChannelInitLoadsNoGameAndShowInitReportsIt() throws Exception {
        // A wrong key makes the fusion init, and so the channel init, fail; the key is put back in
        // finally.
        FusionApiStandIn.latest().setApiKey("1001", "another_key");
        try {
            open(null, false);
            // Waits only for init_state to exist, whatever its value.
            MkReply.await("init result", () -> shellChannelState().containsKey("init_state"));
        } finally {
            FusionApiStandIn.latest().setApiKey("1001", "demo_fusion_apikey");
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("渠道SDK初始化失败 请退出重试！！！\nmsg= 签名错误", shadowOf(dialog).getMessage().toString());
        // The failure dialog carries the server's message, and no game URL is loaded.
        assertNull(web.getLastLoadedUrl());

        page.showInit("");
        JSONObject init = callback("initCallback");
        // showInit now repeats the failure: status "1", the server message, and a toast with both.
        assertEquals("1", init.getString("status"));
        assertEquals("签名错误", init.getString("message"));
        assertEquals("初始化失败 签名错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShellOpenedBeforeTheConfigIsReadReadsItAndLoadsTheGame() throws Exception {
        Field field = H5ConfigCache.class.getDeclaredField("configMap");
        field.setAccessible(true);
        // With configMap cleared, opening the shell must read the config itself before it can load
        // the game.
        field.set(H5ConfigCache.getInstance(), null);
        open(null, true);
    }

    @Test
    public void missingGameUrlShowsItsToastAndBackOffersTheShellsExitDialog() throws Exception {
        // The removed URL is kept so finally can put it back for later tests.
        String url = config().remove("mk_h5_game_url");
        try {
            open(null, false);
            // Without a game URL the shell toasts at once, still finishes channel init, and loads
            // nothing.
            assertEquals("h5GameUrl为空，请检查config文件中是否配置游戏加载地址！！！", ShadowToast.getTextOfLatestToast());
            MkReply.await("init result", () -> shellChannelState().containsKey("init_state"));
            assertNull(web.getLastLoadedUrl());

            // Without a loaded game, back shows the shell's own exit dialog rather than the
            // channel's exit screen.
            shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
            // "再玩一会" keeps the game
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the dismissal posted by the click before checking the dialog.
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
            assertFalse(shell.isFinishing());
        } finally {
            config().put("mk_h5_game_url", url);
        }
    }

    @Test
    public void loginThroughMkScreensCallsBackWithFusionAccount() throws Exception {
        open(null, true);
        JSONObject account = login();
        // The page gets the fusion account the SDK saved, a non-empty token and the channel uid
        // "mike_" plus the MK user id.
        assertEquals(String.valueOf(UsLocalSaveHelper.getInstance().getAccountID()), account.getString("userId"));
        assertFalse(account.getString("token").isEmpty());
        assertEquals("mike", account.getString("channelName"));
        assertEquals("mike_" + MKSDK.getInstance().getCurrentUser().getUserId(), account.getString("channelUid"));
    }

    /** Logs in, then out from the MK user center under the given logout strategy. */
    private void loginThenLogout(String strategy) throws Exception {
        open(null, true);
        login();
        // The strategy is set after login, so only the logout reads it.
        config().put("mk_fv_logout_strategy", strategy);
        // Loading about:blank first makes a reload of the game URL visible.
        x5.loadUrl("about:blank");
        page.logout();
        click(next(MKUserCenterActivity.class), "mk_logoutbutton_rl");
    }

    @Test
    public void logoutStrategyZeroCallsThePage() throws Exception {
        try {
            loginThenLogout("0");
            assertEmptyResult(callback("logoutCallBack"));
            // Under strategy 0 the page gets an empty logoutCallBack and the shell stays on
            // about:blank.
            assertEquals("about:blank", web.getLastLoadedUrl());
        } finally {
            // Back to "0" for the tests that follow.
            config().put("mk_fv_logout_strategy", "0");
        }
    }

    @Test
    public void logoutStrategyOneLoadsTheGameAgain() throws Exception {
        try {
            loginThenLogout("1");
            // Under strategy 1 the shell reloads the game instead of calling logoutCallBack.
            MkReply.await("game again", () -> gameUrl().equals(web.getLastLoadedUrl()));
            assertFalse(String.valueOf(web.getLastEvaluatedJavascript()).contains("logoutCallBack"));
        } finally {
            config().put("mk_fv_logout_strategy", "0");
        }
    }

    private static String order(String totalFee) {
        // totalFee is in fen as a string; nanoTime keeps each cpOrderId unique.
        return "{\"cpOrderId\":\"cp" + System.nanoTime() + "\",\"productId\":\"gem60\",\"productName\":\"60钻石\","
                + "\"productDescription\":\"60钻石\",\"totalFee\":\"" + totalFee + "\",\"reta\":\"10\",\"customInfo\":\"ext\"}";
    }

    @Test
    public void payInFenPlacesAFusionOrderOnceIn500msAndARefusalReachesThePage() throws Exception {
        open(null, true);
        login();
        // Action 3 stores the role the order is placed for.
        page.submitRoleData("{\"uploadRoleAction\":\"3\",\"roleId\":\"r1\",\"roleName\":\"剑客\",\"roleLevel\":\"5\",\"serverId\":\"2\",\"serverName\":\"S2\"}");
        // Cleared, so the wait below ends only on this pay's fusion order.
        UsLocalSaveHelper.getInstance().setUsOrderInfo(null);

        page.showIapView(order("600"));
        // The second call comes within 500 ms of the first and is refused with the busy toast;
        // only one order is placed.
        page.showIapView(order("600"));
        ShadowLooper.idleMainLooper();
        assertEquals("您的操作太频繁了，请稍候重试！", ShadowToast.getTextOfLatestToast());
        MkReply.await("fusion order", () -> UsLocalSaveHelper.getInstance().getUsOrderInfo() != null);
        FsOrderInfo fusionOrder = UsLocalSaveHelper.getInstance().getUsOrderInfo();
        // 600 fen becomes 6.0 yuan in the fusion order.
        assertEquals(6.0, fusionOrder.getPayMoney(), 0.001);
        assertEquals("60钻石", fusionOrder.getGoodsName());
        // the channel's pay screen gets the fusion order in fen; it stays unpaid
        MKPayActivity pay = next(MKPayActivity.class);
        JSONObject mkOrder = new JSONObject(pay.getIntent().getStringExtra("order"));
        // The MK pay screen gets the amount back in fen (600) and the fusion bill number as its
        // order id.
        assertEquals(600, mkOrder.getInt("totalFee"));
        assertEquals(fusionOrder.getUsBillNo(), mkOrder.getString("orderId"));

        // past both throttles, an order the fusion server refuses (no amount) reaches the page
        Thread.sleep(1300);
        page.showIapView(order("0"));
        // A totalFee of "0" is refused by the fusion server, and the page gets an empty
        // iapCallback result.
        assertEmptyResult(callback("iapCallback"));
    }

    @Test
    public void roleDataOfTheFiveActionsReachFusionUnderTheirMetrics() throws Exception {
        open(null, true);
        // Actions 1 to 5 map to these metrics in order, e.g. action 4 is levelUp.
        String[] metrics = {"selectServer", "createRole", "startGame", "levelUp", "logout"};
        for (int action = 1; action <= 5; action++) {
            page.submitRoleData("{\"uploadRoleAction\":\"" + action + "\",\"roleId\":\"r" + action + "\",\"roleName\":\"法师\","
                    + "\"roleLevel\":\"9\",\"serverId\":\"2\",\"serverName\":\"S2\",\"vipLevel\":\"1\",\"jhMNum\":\"30\"}");
            // Runs the posted submit before reading the saved role.
            ShadowLooper.idleMainLooper();
            GameRoleInfo role = UsLocalSaveHelper.getInstance().getUsGameRoleInfo();
            assertEquals(metrics[action - 1], role.getDataTypeStr());
            assertEquals("r" + action, role.getRoleID());
        }
        GameRoleInfo role = UsLocalSaveHelper.getInstance().getUsGameRoleInfo();
        assertEquals(9, role.getRoleLevel());
        assertEquals(2, role.getServerID());
        assertEquals("S2", role.getServerName());
        // jhMNum 30 is kept as the role's coin number; level 9, server 2 and S2 come through as
        // numbers and text.
        assertEquals(30, role.getCoinNum());

        // another action is kept by the shell but not sent to fusion
        page.submitRoleData("{\"uploadRoleAction\":\"9\",\"roleId\":\"r9\"}");
        ShadowLooper.idleMainLooper();
        // The shell's own holder takes r9, while the fusion-side role stays r5 from action 5.
        assertEquals("r9", GameRoleHolder.getInstance().getRoleInfo().getRoleId());
        assertEquals("r5", UsLocalSaveHelper.getInstance().getUsGameRoleInfo().getRoleID());
    }

    @Test
    public void channelConfigAndCenterAnswerThePage() throws Exception {
        open(null, true);
        page.getChannelConfig("mk_fusionsdk_sdkname");
        // The channel config value for mk_fusionsdk_sdkname comes back through the callback, while
        // hasChannelCenter returns its JSON directly.
        assertEquals("mike", callback("getChannelConfigCallback").getString("configValue"));
        assertEquals("{\"isHasCenter\":\"0\"}", page.hasChannelCenter());
    }

    @Test
    public void exitAndBackKeyOpenTheChannelsExitScreen() throws Exception {
        open(null, true);
        page.exit();
        // page.exit opens the MK exit screen; its cancel button leaves the shell running.
        MKExitActivity exit = next(MKExitActivity.class);
        // staying in the game leaves the shell running
        click(exit, "mk_exit_cancel_btn");
        assertFalse(shell.isFinishing());

        // With the game loaded, back is consumed (returns true) and opens the MK exit screen
        // again.
        assertTrue(shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        next(MKExitActivity.class);
    }
}
