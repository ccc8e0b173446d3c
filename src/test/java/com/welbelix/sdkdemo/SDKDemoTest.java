/*
 * Robolectric tests that drive the demo app on channel mike, where the MK SDK puts its own
 * activities between the game and the fusion server. Tests follow each started activity with next,
 * tap its views by id name and read toasts, dialog titles and log lines. The server objects that
 * DemoPlayer exposes (fusion, bi and mk) hold what reached each server, and the assertions read
 * them. DemoPlayer.later and polling move the SDK's timers forward, which the auto-login wait, the
 * heartbeat and the order polling need.
 */
package com.welbelix.sdkdemo;

import static com.welbelix.sdkdemo.DemoPlayer.await;
import static com.welbelix.sdkdemo.DemoPlayer.logs;
import static com.welbelix.sdkdemo.DemoPlayer.next;
import static com.welbelix.sdkdemo.DemoPlayer.submit;
import static com.welbelix.sdkdemo.DemoPlayer.tap;
import static com.welbelix.sdkdemo.DemoPlayer.text;
import static com.welbelix.sdkdemo.DemoPlayer.toast;
import static com.welbelix.sdkdemo.DemoPlayer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.mk.sdk.manager.api.MKPayManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.other.MKExitActivity;
import com.mk.sdk.ui.activity.pay.MKPayActivity;
import com.mk.sdk.ui.activity.users.MKAutoLoginActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKRegisterActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.permission.MkPermissionHandlerTest;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The demo app on channel mike, job by job, as a player taps through its screens. */
@RunWith(RobolectricTestRunner.class)
public class SDKDemoTest {

    /** Login button on a fresh install: the MK first-login screen, one-key register, then the fusion login. */
    private static String login(SDKDemoMainActivity main) {
        // This holds only on a fresh install: with an account already stored, MK opens its
        // auto-login screen instead of MKMainActivity, as the login test shows, and next would not
        // find the expected screen. The toast count is read before the first tap, so the login
        // toast is found after all three screens.
        int before = ShadowToast.shownToastCount();
        tap(main, "login_btn");
        tap(next(MKMainActivity.class), "mk_onekeyregister_button");
        tap(next(MKRegisterActivity.class), "mk_green_btn");
        return toast(before, "调用login函数成功");
    }

    @Test
    @Config(shadows = MkPermissionHandlerTest.DeviceGrantsPackageManager.class)
    public void startAsksPermissionsPassesTheSplashAndOpensTheMainScreenTitledWithTheSdkName() throws Exception {
        // This test builds the launch activity itself rather than calling DemoPlayer.start, so it
        // brings up the server on its own first.
        DemoPlayer.server();
        Application app = RuntimeEnvironment.getApplication();
        SDKDemoLaunchActivity splash = Robolectric.buildActivity(SDKDemoLaunchActivity.class).setup().get();
        // Idling lets the splash run the permission request it posts while starting.
        ShadowLooper.idleMainLooper();
        // the player answers the permission dialog for the manifest's dangerous permissions: the game goes on
        IntentForResult dialog = shadowOf(splash).getNextStartedActivityForResult();
        String[] asked = dialog.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));
        // The result repeats the names with both answers denied, and the game still goes on to the
        // main screen.
        shadowOf(splash).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        SDKDemoMainActivity main = next(SDKDemoMainActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("MkFusionSDKDemo测试：mike", main.getTitle().toString());
        assertEquals("mike", text(main, "tvSdkName"));
        // Init ran during startup without a tap, so the search for its toast starts at the very
        // first toast.
        toast(0, "调用init函数成功");
        // SDKDemoApplication's hooks reached the application through FusionSDK
        assertSame(app, FusionSDK.getInstance().getApplication());
        assertEquals(1, logs("FusionSDK", "application " + app.getCacheDir()).size());
        assertEquals(1, logs("FusionSDK", "context ApplicationInfo").size());
    }

    @Test
    public void initButtonInitialisesAgainAndShowsTheServersRefusal() throws Exception {
        SDKDemoMainActivity main = DemoPlayer.start();
        int before = ShadowToast.shownToastCount();
        tap(main, "init_btn");
        assertEquals("调用init函数成功,msg:初始化成功", toast(before, "调用init函数成功"));

        // A wrong key for game 1001 makes the server's signature check fail. The finally block
        // puts the demo key back so the shared fusion object is right for the tests that follow.
        DemoPlayer.fusion.setApiKey("1001", "not-the-games-key");
        try {
            before = ShadowToast.shownToastCount();
            tap(main, "init_btn");
            String failed = toast(before, "(>_<)调用Init函数失败");
            assertTrue(failed, failed.contains("errCode=11002") && failed.contains("签名错误"));
        } finally {
            DemoPlayer.fusion.setApiKey("1001", "demo_fusion_apikey");
        }
    }

    @Test
    public void loginGoesThroughTheMkScreensThenTheFusionServerAndNextTimeLogsInAutomatically() throws Exception {
        SDKDemoMainActivity main = DemoPlayer.start();
        String first = login(main);
        int accountId = UsLocalSaveHelper.getInstance().getAccountID();
        // The MK user id is read so the expected channelUID, "mike_" followed by that id, can be
        // built.
        String mkUser = com.mk.sdk.MKSDK.getInstance().getCurrentUser().getUserId();
        assertTrue(first, first.contains("LoginUserInfo [accountID=" + accountId + ", accountName=fs" + accountId));
        assertTrue(first, first.endsWith("channelUID=mike_" + mkUser + "]"));

        // the MK SDK keeps the account: the next login is automatic, after its 3 s wait
        int before = ShadowToast.shownToastCount();
        tap(main, "login_btn");
        // Finding MKAutoLoginActivity rather than MKMainActivity shows that the account was kept;
        // the clock then moves past the 3 s wait so the login can complete.
        next(MKAutoLoginActivity.class);
        DemoPlayer.later(Duration.ofSeconds(3));
        String again = toast(before, "调用login函数成功");
        // the channel name the fusion server answered is kept for the next login
        assertTrue(again, again.startsWith("调用login函数成功,platformName=mike"));
        assertTrue(again, again.contains("accountID=" + accountId + ","));
    }

    @Test
    public void logoutFromTheUserCenterTellsTheGameAndStartsANewLogin() throws Exception {
        SDKDemoMainActivity main = DemoPlayer.start();
        login(main);
        tap(main, "logout_btn");
        MKUserCenterActivity center = next(MKUserCenterActivity.class);
        int before = ShadowToast.shownToastCount();
        tap(center, "mk_logoutbutton_rl");
        assertEquals("调用Logout函数成功，接下来调用login函数", toast(before, "调用Logout函数成功"));
        // The logout state is kept locally, and because of it the next screen is MK's login screen
        // rather than its auto-login screen.
        assertTrue(UsLocalSaveHelper.getInstance().isLogoutState());
        // the new login: auto-login is off after a logout
        next(MKLoginActivity.class);
    }

    @Test
    public void floatViewButtonAlternatesShowAndHide() throws Exception {
        SDKDemoMainActivity main = DemoPlayer.start();
        tap(main, "show_floatview_btn");
        assertEquals(View.VISIBLE, floatView(main).getVisibility());
        tap(main, "show_floatview_btn");
        // On this channel hiding detaches the float window, so floatView finds nothing, unlike the
        // aiwan float button, which only turns GONE.
        assertNull(floatView(main));
        tap(main, "show_floatview_btn");
        assertEquals(View.VISIBLE, floatView(main).getVisibility());
    }

    /** The MK float button's window over the screen, or null when none is attached. */
    private static View floatView(Activity screen) {
        // Every root view the window manager holds is checked; matching on the context keeps
        // windows that belong to other activities out, and the first root that contains the float
        // tag wins.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.getContext() == screen && root.findViewWithTag("float_ib") != null) {
                return root;
            }
        }
        return null;
    }

    @Test
    public void eachSubmitEntryTakesItsRouteAndStartGameReachesTheMkHeartbeat() throws Exception {
        SDKDemoMainActivity main = DemoPlayer.start();
        login(main);
        int accountId = UsLocalSaveHelper.getInstance().getAccountID();
        String mkName = com.mk.sdk.MKSDK.getInstance().getCurrentUser().getUsername();
        tap(main, "submit_game_info_btn");
        SDKDemoSubmitGameInfoActivity form = next(SDKDemoSubmitGameInfoActivity.class);
        // An empty level is not an int. The await loop below expects entry n to leave exactly n
        // records, so the submit of entry 1 with an empty level must have added none.
        type(form, "ext_roleid_et", "R42");
        // a level that is no int sends nothing
        type(form, "ext_rolelevel_et", "");
        submit(form, 1);
        type(form, "ext_rolelevel_et", "12");

        // selectServer: the debug tip dialog only
        submit(form, 0);
        // tipTitle also dismisses the dialog, so the next dialog read is a new one.
        assertEquals("调用Fusion发送数据接口:\nmetric=selectServer, isSuccess=true", tipTitle());
        // createRole, startGame, levelUp, logout: the fusion server (createRole also BI)
        for (int entry = 1; entry <= 4; entry++) {
            // The lambda needs an effectively final copy of the loop counter.
            int count = entry;
            submit(form, entry);
            await("game data " + entry, () -> DemoPlayer.fusion.gameDataOf(accountId).size() == count);
        }
        List<String> metrics = new ArrayList<>();
        for (Map<String, String> data : DemoPlayer.fusion.gameDataOf(accountId)) {
            metrics.add(data.get("metric") + ":" + data.get("roleId") + ":" + data.get("roleLevel"));
        }
        // Every record carries the typed role id and level, in submit order; selectServer and the
        // empty-level submit left no record.
        assertEquals("[createRole:R42:12, startGame:R42:12, levelUp:R42:12, logout:R42:12]", metrics.toString());
        // BI receives createRole separately and asynchronously, so the test waits for it.
        await("BI createRole", () -> !DemoPlayer.bi.events("createRole").isEmpty());
        // Bi数据转接: through sendBiData to BI, with its fixed keys
        submit(form, 5);
        await("BI event", () -> !DemoPlayer.bi.events("loadingCDNResError").isEmpty());
        // The fixed keys of the BI entry include openRoleList.
        assertTrue(DemoPlayer.bi.events("loadingCDNResError").get(0).toString().contains("openRoleList"));
        // vipChange: channel data, the tip dialog only
        submit(form, 6);
        assertEquals("调用AttachData发送数据接口:\nmetric=vipChange, isSuccess=true", tipTitle());

        // startGame saved the MK role, which the heart-beat carries every 3 minutes
        assertEquals("R42", DemoPlayer.mk.roleOf(mkName).get("roleId"));
        // The heartbeat count before the clock moves is kept, so get(beats) below is the first
        // beat sent after the 3 minutes.
        int beats = DemoPlayer.mk.heartbeats().size();
        DemoPlayer.later(Duration.ofMinutes(3));
        await("heartbeat", () -> DemoPlayer.mk.heartbeats().size() > beats);
        assertEquals("R42", DemoPlayer.mk.heartbeats().get(beats).get("roleId"));
    }

    /**
     * This reads the title of the latest dialog and then dismisses it; it has to follow a submit
     * that opened a dialog, because with none shown the shadow lookup has no dialog to read.
     */
    private static String tipTitle() {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        String title = dialog.getTitle().toString();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return title;
    }

    @Test
    public void payPlacesOneOrderPerTapBurstLeavesItPendingAndReportsItPaidOnceMarked() throws Exception {
        SDKDemoMainActivity main = DemoPlayer.start();
        login(main);
        tap(main, "submit_game_info_btn");
        submit(next(SDKDemoSubmitGameInfoActivity.class), 2);
        tap(main, "paytest_btn");
        SDKDemoPayActivity form = next(SDKDemoPayActivity.class);
        // The pay form's title is fixed and does not carry the channel name.
        assertEquals("FusionSDK Demo：支付测试", form.getTitle().toString());
        type(form, "goods_name", "60元宝");
        type(form, "paymoney_et", "6");
        // a gold rate that is no int pays nothing
        type(form, "paygoldrate_et", "");
        tap(form, "pay_sdk_btn");
        type(form, "paygoldrate_et", "10");
        // The clock moves 2 s, more than the 1200 ms named below, between the refused tap and the
        // two taps that follow.
        DemoPlayer.later(Duration.ofSeconds(2));
        tap(form, "pay_sdk_btn");
        tap(form, "pay_sdk_btn");

        MKPayActivity pay = next(MKPayActivity.class);
        // The amount 6 from the form shows in the MK pay screen with two decimals and the currency
        // unit.
        assertEquals("6.00元", text(pay, "mk_price_textview"));
        tap(pay, "mk_pay_btn");
        await("order", () -> MKPayManager.getOrderStatusArray().size() == 1);
        // the second tap came within 1200 ms: no second order, no second pay screen
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Every started activity still queued is drained, and none of them may be a second pay
        // screen.
        for (Intent other; (other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(other), String.valueOf(other.getComponent()).contains("MKPayActivity"));
        }

        // billing answers unpaid: the order stays pending on the server
        String orderId = MKPayManager.getOrderStatusArray().get(0).getOrderId();
        // A one-element array holds the answer because the callback can only write to an
        // effectively final variable; success stores the JSON and failure the error text, so
        // either ends the wait.
        String[] status = {null};
        MKPayManager.getOrderStatus(orderId, new MKCallback.IMKgetOrderStatus() {
            @Override public void getOrderStatusSuccess(JSONArray result) { status[0] = result.toString(); }
            @Override public void managerFail(String error) { status[0] = error; }
        });
        await("status", () -> status[0] != null);
        // Status 1 in the server's answer is the pending state that the unpaid bill left the order
        // in.
        assertTrue(status[0], status[0].contains("\"status\":1"));

        // once paid, the SDK's order polling (every 10 s) reports it to the game
        int before = ShadowToast.shownToastCount();
        // markPaid returns true only when the order exists on the server; polling then runs the
        // SDK's 10 s timer until the pending list is empty.
        assertTrue(DemoPlayer.mk.markPaid(orderId));
        DemoPlayer.polling("paid", () -> MKPayManager.getOrderStatusArray().isEmpty());
        assertEquals("调用充值成功", toast(before, "调用充值成功"));
        assertTrue(MKPayManager.getOrderStatusArray().isEmpty());
    }

    @Test
    public void getChannelShowsNameAndGameIdEachTime() throws Exception {
        SDKDemoMainActivity main = DemoPlayer.start();
        tap(main, "getchannel_btn");
        // A second tap shows the same text, so the channel name and game id are not used up by the
        // first call.
        assertEquals("渠道标识是: mike 1001", ShadowToast.getTextOfLatestToast());
        tap(main, "getchannel_btn");
        assertEquals("渠道标识是: mike 1001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyAndExitButtonOpenTheMkExitScreenStayKeepsTheAppExitEndsTheProcess() throws Exception {
        SDKDemoMainActivity main = DemoPlayer.start();
        // The back key is consumed, which returns true, and opens MK's exit screen.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        MKExitActivity exit = next(MKExitActivity.class);
        tap(exit, "mk_exit_cancel_btn");
        assertTrue(exit.isFinishing());
        assertFalse(main.isFinishing());

        tap(main, "exit_btn");
        MKExitActivity again = next(MKExitActivity.class);
        int before = ShadowToast.shownToastCount();
        // Tapping the exit button must bring the exit status 0 that exitStatus captures, after the
        // exit toast.
        assertEquals(Integer.valueOf(0), DemoPlayer.exitStatus(() -> tap(again, "mk_exit_btn")));
        assertEquals("调用Exit函数成功", toast(before, "调用Exit函数成功"));
        assertTrue(main.isFinishing());
    }
}
