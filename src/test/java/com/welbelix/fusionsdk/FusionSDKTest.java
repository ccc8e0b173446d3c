package com.welbelix.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.mk.sdk.MKSDK;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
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
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.BiTrackingStandIn;
import standin.server.FusionApiStandIn;
import standin.server.StandInServer;

/**
 * The game's calls of FusionSDK from an activity, with the demo config (channel mike over the MK
 * SDK) and the stand-in servers. The channel's own answers (login, logout, pay, exit) come through
 * the callbacks the mike adapter registers with the MK SDK, as the MK screens would send them.
 */
@RunWith(RobolectricTestRunner.class)
public class FusionSDKTest {
    private static StandInServer server;

    private Activity activity;
    private Game game;

    /** The game's listener: records every result as text. */
    public static final class Game implements FusionSDKListener {
        final List<String> calls = new ArrayList<>();
        LoginUserInfo user;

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
        public void onExtendResult(int status, String msg) { calls.add("extend " + status); }
        public void onCallExtMethodResult(String methodName, boolean isSuccess, Object... results) { calls.add("ext " + methodName); }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startAndPoint();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        game = new Game();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** Settles every answer in flight (for checks that something did not happen). */
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    private void init() throws Exception {
        FsInitParams params = new FsInitParams();
        params.showSubmitDataTipDialog = true;
        FusionSDK.getInstance().init(activity, params, game);
        waitFor(() -> !game.calls.isEmpty());
    }

    private LoginUserInfo login(String channelUserId) throws Exception {
        MKUser user = new MKUser();
        user.setUserId(channelUserId);
        user.setUsername("player" + channelUserId);
        user.setToken("mk-token");
        user.setAccessToken("mk-access");
        game.user = null;
        MKSDK.getInstance().getSdkLoginCallback().loginSuccess(user);
        waitFor(() -> game.user != null);
        return game.user;
    }

    private String lastCall() {
        return game.calls.get(game.calls.size() - 1);
    }

    @Test
    public void initGoesThroughChannelAndFusionServer() throws Exception {
        init();
        assertEquals("[initSuccess]", game.calls.toString());
        assertTrue(FusionSDK.getInstance()._adapter instanceof com.welbelix.fusionsdk.adapter.SDKmikeAdapter);
        assertTrue(FusionSDK.getInstance().isShowExitDialog());

        // the fusion server refuses the request (signed with another key): error source 3, 11002
        FusionApiStandIn.latest().setApiKey("1001", "another_key");
        try {
            game.calls.clear();
            init();
            assertEquals("[initFailed 3 11002 签名错误]", game.calls.toString());
        } finally {
            FusionApiStandIn.latest().setApiKey("1001", "demo_fusion_apikey");
        }
    }

    @Test
    public void newerVersionShowsUpdateDialogInsteadOfSuccess() throws Exception {
        FusionApiStandIn.latest().setLatestVersion(99, "2.0.0", "http://127.0.0.1/demo-2.0.0.apk", "30M");
        try {
            FusionSDK.getInstance().init(activity, new FsInitParams(), game);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        } finally {
            FusionApiStandIn.latest().setLatestVersion(0, "", "", "");
        }
        settle();
        assertTrue(game.calls.isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the update button opens the download address
        findButton(dialog.getWindow().getDecorView()).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/demo-2.0.0.apk", view.getDataString());
    }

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

    @Test
    public void channelLoginBecomesFusionLogin() throws Exception {
        init();
        LoginUserInfo first = login("7001");
        assertEquals("mike_7001", first.getChannelUID());
        assertEquals(first.getAccountID(), UsLocalSaveHelper.getInstance().getAccountID());
        assertEquals("mike", UsLocalSaveHelper.getInstance().getChannelName());
        assertFalse(UsLocalSaveHelper.getInstance().isLogoutState());

        // the same channel account logs in to the same fusion account; the channel name is now known
        LoginUserInfo again = login("7001");
        assertEquals(first.getAccountID(), again.getAccountID());
        assertEquals("loginSuccess mike", lastCall());
    }

    @Test
    public void loginFailuresNameTheirSource() throws Exception {
        init();
        // the channel answers without a user id: the fusion server refuses it (source 3, 12002)
        MKSDK.getInstance().getSdkLoginCallback().loginSuccess(new MKUser());
        waitFor(() -> lastCall().startsWith("loginFailed"));
        assertEquals("loginFailed 3 12002 渠道账号信息无效", lastCall());

        // the channel itself fails (source 2, 32002)
        MKSDK.getInstance().getSdkLoginCallback().loginFail("用户取消");
        waitFor(() -> lastCall().equals("loginFailed 2 32002 用户取消"));
    }

    @Test
    public void logoutFromUserCenterReachesGame() throws Exception {
        init();
        login("7002");
        MKUser user = new MKUser();
        user.setUserId("7002");
        MKSDK.getInstance().setCurrentUser(user);

        FusionSDK.getInstance().logout(activity);
        Intent center = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.mk.sdk.ui.activity.users.MKUserCenterActivity", center.getComponent().getClassName());

        // the user center reports the logout; the result reaches the game on the UI thread
        MKSDK.getInstance().getSdkLogoutCallback().logout();
        waitFor(() -> game.has("logoutSuccess"));
        assertTrue(UsLocalSaveHelper.getInstance().isLogoutState());

        FusionSDK.getInstance()._adapter.afterLogoutSDKFailed(33002, "网络异常");
        waitFor(() -> game.has("logoutFailed 2 33002 网络异常"));
    }

    private static FsPayParams payParams(double money) {
        FsPayParams params = new FsPayParams();
        params.setPayMoney(money);
        params.setGoodsId("gem60");
        params.setGoodsName("60钻石");
        params.setGoodsDesc("60钻石");
        params.setGoodsCount(1);
        params.setCpOrderId("cp" + System.nanoTime());
        return params;
    }

    private static int orderNo(FsOrderInfo order) {
        return Integer.parseInt(order.getUsBillNo().substring("FS1001".length()));
    }

    @Test
    public void payPlacesOneOrderPer1200msThenChannelPays() throws Exception {
        init();
        login("7003");
        FusionSDK.getInstance().submitGameData(activity, "startGame",
                "{\"roleID\":\"r7003\",\"roleName\":\"勇者\",\"roleLevel\":5,\"serverID\":3,\"serverName\":\"S3\"}");
        UsLocalSaveHelper.getInstance().setUsOrderInfo(null);

        // a second call right after the first places no second order
        long start = System.currentTimeMillis();
        FusionSDK.getInstance().pay(activity, payParams(6));
        FusionSDK.getInstance().pay(activity, payParams(6));
        waitFor(() -> UsLocalSaveHelper.getInstance().getUsOrderInfo() != null);
        FsOrderInfo first = UsLocalSaveHelper.getInstance().getUsOrderInfo();
        assertEquals("60钻石", first.getGoodsName());
        assertEquals(6.0, first.getPayMoney(), 0.001);

        Thread.sleep(Math.max(0, 1300 - (System.currentTimeMillis() - start)));
        FusionSDK.getInstance().pay(activity, payParams(6));
        waitFor(() -> UsLocalSaveHelper.getInstance().getUsOrderInfo() != first);
        assertEquals(orderNo(first) + 1, orderNo(UsLocalSaveHelper.getInstance().getUsOrderInfo()));

        // the fusion server refuses the order: source 3, 14002
        Thread.sleep(1300);
        FusionSDK.getInstance().pay(activity, payParams(0));
        waitFor(() -> game.has("payFailed 3 14002 订单金额错误"));

        // a notice for an order still unpaid is refused; once paid, the game hears of it
        BaseAdapter adapter = (BaseAdapter) FusionSDK.getInstance()._adapter;
        adapter.afterPayNotify(activity, first, new JSONObject());
        waitFor(() -> game.has("payFailed 2 14005 订单未支付"));
        assertTrue(FusionApiStandIn.latest().markPaid(first.getUsBillNo()));
        adapter.afterPayNotify(activity, first, new JSONObject());
        waitFor(() -> game.has("paySuccess"));
    }

    @Test
    public void channelPayResultReachesGame() throws Exception {
        init();
        MKOrderIdStatusModel paid = new MKOrderIdStatusModel();
        paid.setTotalFee(600);
        paid.setProductName("60钻石");
        MKSDK.getInstance().getSDKPayResultCallback().onPaySuccess(paid);
        waitFor(() -> game.has("paySuccess"));
        assertEquals(6.0, UsLocalSaveHelper.getInstance().getUsOrderInfo().getPayMoney(), 0.001);

        FusionSDK.getInstance()._adapter.afterPaySDKFailed(34002, "支付取消");
        waitFor(() -> game.has("payFailed 2 34002 支付取消"));
    }

    @Test
    public void exitAsksTheChannelAndOnlyAConfirmedExitReachesGame() throws Exception {
        init();
        FusionSDK.getInstance().exit(activity);
        Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.mk.sdk.ui.activity.other.MKExitActivity", exit.getComponent().getClassName());

        MKSDK.getInstance().getSdkExitCallback().exit(false);
        settle();
        assertFalse(game.has("exitSuccess"));
        MKSDK.getInstance().getSdkExitCallback().exit(true);
        waitFor(() -> game.has("exitSuccess"));
    }

    private static List<Map<String, String>> submitted(int userId, String metric) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> record : FusionApiStandIn.latest().gameDataOf(userId)) {
            if (metric.equals(record.get("metric"))) {
                list.add(record);
            }
        }
        return list;
    }

    private static String latestTipTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getTitle());
    }

    @Test
    public void submitGameDataRoutesByMetric() throws Exception {
        init();
        int userId = login("7004").getAccountID();
        String role = "{\"roleID\":\"r7004\",\"roleName\":\"法师\",\"roleLevel\":9,\"serverID\":2,\"serverName\":\"S2\",\"vipLevel\":1}";

        // fusion metrics go to the fusion server and the role is kept for pay
        FusionSDK.getInstance().submitGameData(activity, "startGame", role);
        waitFor(() -> submitted(userId, "startGame").size() == 1);
        assertEquals("r7004", submitted(userId, "startGame").get(0).get("roleId"));
        assertEquals("r7004", UsLocalSaveHelper.getInstance().getUsGameRoleInfo().getRoleID());
        waitFor(() -> !BiTrackingStandIn.latest().events("role").isEmpty());

        // selectServer only shows the tip
        FusionSDK.getInstance().submitGameData(activity, "selectServer", role);
        assertTrue(latestTipTitle(), latestTipTitle().contains("metric=selectServer"));

        // createRole goes to both the fusion server and BI
        FusionSDK.getInstance().submitGameData(activity, "createRole", role);
        waitFor(() -> submitted(userId, "createRole").size() == 1
                && BiTrackingStandIn.latest().events("createRole").size() == 1);

        // a BI metric goes to BI only, a channel extra only shows the tip, an unknown one goes nowhere
        FusionSDK.getInstance().submitGameData(activity, "loadingCDNResError", "{\"phylum\":\"28\",\"url\":\"cdn/a.png\"}");
        waitFor(() -> BiTrackingStandIn.latest().events("loadingCDNResError").size() == 1);
        assertEquals("cdn/a.png", BiTrackingStandIn.latest().events("loadingCDNResError").get(0).get("url"));
        FusionSDK.getInstance().submitGameData(activity, "vipChange", role);
        assertTrue(latestTipTitle(), latestTipTitle().contains("AttachData") && latestTipTitle().contains("vipChange"));
        FusionSDK.getInstance().submitGameData(activity, "openShop", role);
        settle();
        assertTrue(submitted(userId, "selectServer").isEmpty());
        assertTrue(submitted(userId, "loadingCDNResError").isEmpty());
        assertTrue(submitted(userId, "vipChange").isEmpty());
        assertTrue(submitted(userId, "openShop").isEmpty());
        assertTrue(BiTrackingStandIn.latest().events("openShop").isEmpty());
        assertTrue(BiTrackingStandIn.latest().events("startGame").isEmpty());
    }
}
