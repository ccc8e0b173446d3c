/*
 * Robolectric tests that drive the demo app built for the aiwan channel through its buttons, as a
 * player would, and check the toasts it shows, the log lines it writes and what reaches the
 * HuoUnion helper. Each test starts the demo afresh with DemoPlayer.start and taps buttons by
 * their id names. The login helper comes first wherever a test needs an account, because submit
 * and pay read the account that login leaves in UsLocalSaveHelper. The pay test also submits a
 * startGame entry before paying.
 */
package com.welbelix.sdkdemo;

import static com.welbelix.sdkdemo.DemoPlayer.await;
import static com.welbelix.sdkdemo.DemoPlayer.logs;
import static com.welbelix.sdkdemo.DemoPlayer.next;
import static com.welbelix.sdkdemo.DemoPlayer.submit;
import static com.welbelix.sdkdemo.DemoPlayer.tap;
import static com.welbelix.sdkdemo.DemoPlayer.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.adapter.SDKaiwanAdapter;
import com.welbelix.fusionsdk.adapter.SDKaiwanNoProxyApplication;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The demo built for the aiwan channel (SDKaiwanAdapter over the HuoUnion SDK), job by job from
 * the demo's buttons. Run with the aiwan program's manifest and config.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKDemoAiwanTest {

    /**
     * On this channel no SDK screen has to be tapped between the login button and the fusion
     * login, so one tap is enough to bring the success toast. The toast count is read before the
     * tap and handed to toast to mark where its search starts.
     */
    private static String login(SDKDemoMainActivity main) {
        int before = ShadowToast.shownToastCount();
        tap(main, "login_btn");
        return toast(before, "调用login函数成功");
    }

    @Test
    public void startRunsTheChannelApplicationsHooksOnTheRealApplication() throws Exception {
        SDKDemoMainActivity main = DemoPlayer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The application Robolectric creates comes from the manifest, so this checks that the
        // aiwan manifest names the channel's no-proxy application class.
        assertTrue(app instanceof SDKaiwanNoProxyApplication);
        // FsApplicationHelper's reflective calls reached FusionSDKApplication, on this application
        assertSame(app, FusionSDK.getInstance().getApplication());
        assertTrue(FusionSDK.getInstance()._adapter instanceof SDKaiwanAdapter);
        // A count of exactly one, rather than at least one, also shows that each hook ran a single
        // time for this application.
        assertEquals(1, logs("FusionSDK", "application " + app.getCacheDir()).size());
        assertEquals(1, logs("FusionSDK", "context ApplicationInfo").size());
        // The title joins the demo's name with the channel name that the config supplies.
        assertEquals("MkFusionSDKDemo测试：aiwan", main.getTitle().toString());
    }

    @Test
    public void initButtonInitialisesTheChannelAndTheFusionServer() throws Exception {
        SDKDemoMainActivity main = DemoPlayer.start();
        int before = ShadowToast.shownToastCount();
        tap(main, "init_btn");
        // Comparing the whole text, not only its prefix, also pins the message the channel
        // returned for init.
        assertEquals("调用init函数成功,msg:初始化成功", toast(before, "调用init函数成功"));
    }

    @Test
    public void loginSendsTheMemberIdAndTokenToTheFusionServerAndTheGameGetsItsAccount() throws Exception {
        SDKDemoMainActivity main = DemoPlayer.start();
        String shown = login(main);
        // The id that login saved locally builds the expected text: accountName is "fs" followed
        // by that id, the token is 32 lowercase hex characters, and channelUID is the channel
        // prefix followed by hex. "(?s)" lets the leading ".*" run across line breaks, and the
        // literal "]" at the end anchors the user info as the toast's tail.
        int accountId = UsLocalSaveHelper.getInstance().getAccountID();
        assertTrue(shown, shown.matches("(?s).*LoginUserInfo \\[accountID=" + accountId + ", accountName=fs" + accountId
                + ", accessToken=[0-9a-f]{32}, channelUID=aiwan_hu[0-9a-f]+]"));
    }

    @Test
    public void logoutTellsTheGameAndTheNewLoginReachesTheSameAccount() throws Exception {
        SDKDemoMainActivity main = DemoPlayer.start();
        login(main);
        int accountId = UsLocalSaveHelper.getInstance().getAccountID();
        int before = ShadowToast.shownToastCount();
        tap(main, "logout_btn");
        // Logout itself starts a new login, so the toast right after the logout toast (before + 1)
        // is the new login's toast.
        assertEquals("调用Logout函数成功，接下来调用login函数", toast(before, "调用Logout函数成功"));
        String again = toast(before + 1, "调用login函数成功");
        // The trailing comma stops an account id such as 12 from matching 123.
        assertTrue(again, again.contains("accountID=" + accountId + ","));
    }

    @Test
    public void floatButtonAlternatesShowAndHide() throws Exception {
        SDKDemoMainActivity main = DemoPlayer.start();
        tap(main, "show_floatview_btn");
        // The float button is looked up once by its tag and the same View is checked after each
        // tap, so hiding only sets it GONE and leaves it in the view tree.
        View button = main.getWindow().getDecorView().findViewWithTag(HuoUnionHelper.FLOAT_BUTTON_TAG);
        assertEquals(View.VISIBLE, button.getVisibility());
        tap(main, "show_floatview_btn");
        assertEquals(View.GONE, button.getVisibility());
        tap(main, "show_floatview_btn");
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void submitEntriesMapTypesTwoToFiveToHuoUnionEventsTwoOneThreeFour() throws Exception {
        SDKDemoMainActivity main = DemoPlayer.start();
        login(main);
        tap(main, "submit_game_info_btn");
        SDKDemoSubmitGameInfoActivity form = next(SDKDemoSubmitGameInfoActivity.class);
        // every entry in spinner order: selectServer, createRole, startGame, levelUp, logout, Bi数据转接, vipChange
        for (int entry = 0; entry <= 6; entry++) {
            submit(form, entry);
            // A dialog that an entry opened is dismissed before the next entry is submitted, so it
            // cannot cover the form.
            if (ShadowAlertDialog.getLatestAlertDialog() != null) {
                ShadowAlertDialog.getLatestAlertDialog().dismiss();
            }
        }
        // createRole 2 -> 2, startGame 3 -> 1, levelUp 4 -> 3, logout 5 -> 4; types 1 and 0 reach no event
        assertEquals("[2 roleId=10001, 1 roleId=10001, 3 roleId=10001, 4 roleId=10001]",
                logs(HuoUnionHelper.TAG, "submitRoleEvent event=").toString());
        // The fusion server answers off the main thread, so the test waits until four acceptances
        // are logged, one for each entry that reached an event.
        await("accepted", () -> logs("FusionSDK", "提交角色信息成功").size() == 4);
    }

    @Test
    public void payPlacesTheFusionOrderHandsItsBillNumberToTheSdkAndReportsItUnpaid() throws Exception {
        SDKDemoMainActivity main = DemoPlayer.start();
        login(main);
        tap(main, "submit_game_info_btn");
        // Entry 2 is startGame in spinner order, so a role has entered the game before the pay
        // screen opens.
        submit(next(SDKDemoSubmitGameInfoActivity.class), 2);
        tap(main, "paytest_btn");
        SDKDemoPayActivity form = next(SDKDemoPayActivity.class);
        int before = ShadowToast.shownToastCount();
        tap(form, "pay_sdk_btn");
        String failed = toast(before, "(>_<)调用充值失败");
        // The SDK reports the order as unpaid through the failure callback, with code 34002.
        assertTrue(failed, failed.endsWith(",errCode=34002,errMsg=支付失败"));
        List<String> orders = logs(HuoUnionHelper.TAG, "pay cpOrderId=");
        assertEquals(1, orders.size());
        // One tap placed exactly one fusion order, and its bill number (FS1001 followed by eight
        // digits) is what the HuoUnion pay call received as cpOrderId.
        assertTrue(orders.get(0), orders.get(0).matches("FS1001\\d{8}"));
    }

    @Test
    public void exitShowsTheGamesOwnDialogContinueKeepsTheAppExitEndsTheProcess() throws Exception {
        SDKDemoMainActivity main = DemoPlayer.start();
        tap(main, "exit_btn");
        // The dialog is shown asynchronously after the tap, so the test waits for it before
        // reading it.
        await("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏自己的退出确认", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        // The positive button is the continue choice: it closes the dialog and leaves the main
        // activity running.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(main.isFinishing());

        // Without the reset, the await below would at once find the first, already answered dialog
        // as the latest one.
        ShadowAlertDialog.reset();
        tap(main, "exit_btn");
        await("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        int before = ShadowToast.shownToastCount();
        // The neutral button is the exit choice. The main looper is idled inside the lambda so
        // that work posted by the click runs while exitStatus is watching, and the captured status
        // must be 0.
        assertEquals(Integer.valueOf(0), DemoPlayer.exitStatus(() -> {
            again.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }));
        assertEquals("调用Exit函数成功", toast(before, "调用Exit函数成功"));
        assertTrue(main.isFinishing());
    }
}
