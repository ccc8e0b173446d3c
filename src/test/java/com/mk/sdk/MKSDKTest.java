/*
 * Robolectric tests that drive MKSDK's init, role reporting, heart-beat, ordering and order
 * polling against the API object returned by MkReply.api(). The tests inspect that object's
 * recorded installs, roles, heart-beats and paid orders. MkReply doubles as the SDK callback that
 * captures each result. Scheduled SDK work is advanced with ShadowLooper, and asynchronous effects
 * are waited for with MkReply.await.
 */
package com.mk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mk.sdk.manager.api.MKPayManager;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.MKPayTypeMenu;
import com.mk.sdk.models.biz.MKPayWay;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.ui.activity.other.MKWebActivity;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.MkApiStandIn;

/** The jobs of MKSDK (init, role and heart-beat, pay and order polling) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MKSDKTest {

    private MkApiStandIn api;

    @Before
    public void setUp() throws Exception {
        // A fresh API handle, and no current user, at the start of every test, so each test signs
        // in itself if it needs to.
        api = MkReply.api();
        MKSDK.getInstance().setCurrentUser(null);
    }

    /** Registers a new user by name and makes it the SDK's current user. */
    private static String signIn() {
        // A random 8-character suffix makes every call register a new account, so repeated calls
        // never clash on the name.
        String name = "p" + MKBizUtils.getRandomString(8);
        MkReply r = new MkReply();
        // The reply is checked with ok() before r.user is read for the id and token that the
        // current user needs.
        MKUsersManager.registerUser(name, "pw", "", "", 1, r);
        r.ok();
        MKUser user = new MKUser();
        user.setUsername(name);
        user.setUserId(r.user.getUserId());
        user.setToken(r.user.getToken());
        MKSDK.getInstance().setCurrentUser(user);
        return name;
    }

    private static MKOrderIdStatusModel stored(String orderId) {
        // A linear scan of the stored order rows. It returns null once a row has been dropped,
        // which the polling tests rely on.
        for (MKOrderIdStatusModel m : MKPayManager.getOrderStatusArray()) {
            if (m.getOrderId().equals(orderId)) return m;
        }
        return null;
    }

    private static MKOrder order(int totalFee) {
        MKOrder order = new MKOrder();
        // A random suffix gives each test order a distinct game-side order id; totalFee is taken
        // as given, for example 600.
        order.setOrderId("cp" + MKBizUtils.getRandomString(6));
        order.setProductId("gem60");
        order.setProductName("60钻石");
        order.setTotalFee(totalFee);
        order.setRoleId("r1");
        order.setServerId("s1");
        return order;
    }

    @Test
    public void initReportsTheInstallOnceAndReadsTheChannelFromTheApk() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // An empty zip entry is enough, because the channel id "88" is read from the entry
            // name after "MKspkgId_".
            zip.putNextEntry(new ZipEntry("META-INF/MKspkgId_88"));
            zip.closeEntry();
        }
        // Points the application's APK path at the temporary zip so that init reads this entry.
        org.robolectric.RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        int installs = api.installCount();

        assertEquals("ok", MkReply.init(MkReply.API_KEY).await());
        assertEquals("88", MKSDK.getInstance().getSpkgId());
        MkReply.await("install report", () -> api.installCount() == installs + 1);
        MkReply.await("first run cleared",
                () -> !(Boolean) MKSharedPreferencesUtils.getParam(MKSDK.getInstance().getContext(), "isFirstRun", true));

        assertEquals("ok", MkReply.init(MkReply.API_KEY).await());
        // Drains queued main-thread work first, so a second install report, if any had been
        // queued, would be counted.
        ShadowLooper.idleMainLooper();
        assertEquals("no second install report", installs + 1, api.installCount());
    }

    @Test
    public void initAsksForAnUpdateWhenTheServerSaysTheVersionIsOld() throws Exception {
        // A minimum version of 9.0.0 is higher than the SDK's own, which makes init show the
        // update prompt instead of finishing.
        api.setMinSdkVersion("9.0.0", "http://127.0.0.1/game.apk");
        try {
            MkReply reply = MkReply.init(MkReply.API_KEY);
            MkReply.await("update prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            Intent view = shadowOf(MKSDK.getInstance().getContext()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://127.0.0.1/game.apk", view.getDataString());
            // Init does not report a result while the update is pending.
            assertNull("init does not finish", reply.result);
        } finally {
            // Reset in finally so the version check is restored even when an assertion fails.
            api.setMinSdkVersion("1.0.0", "");
        }
    }

    @Test
    public void initFailsWhenTheRequestIsSignedWithAnotherKey() {
        assertEquals("fail:签名错误", MkReply.init("not_the_game_key").await());
    }

    @Test
    public void savedRoleIsReportedAndSentWithTheHeartbeat() {
        MkReply.init(MkReply.API_KEY).ok();
        String name = signIn();
        MKRole role = new MKRole();
        role.setRoleId("role-7");
        role.setRoleName("剑客");
        role.setServerId("s2");
        role.setServerName("二区");
        role.setRoleLevel(12);
        role.setLoginTime("2024-01-01 10:00:00");
        MKSDK.getInstance().mkSaveRole(role);
        MkReply.await("role report", () -> api.roleOf(name) != null);
        assertEquals("role-7", api.roleOf(name).get("roleId"));
        // Role fields arrive as strings, so level 12 is stored as "12".
        assertEquals("12", api.roleOf(name).get("roleLevel"));

        // the heart-beat starts 3 minutes after init
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        MkReply.await("heartbeat", () -> {
            for (Map<String, String> beat : api.heartbeats()) {
                if ("role-7".equals(beat.get("roleId")) && "s2".equals(beat.get("serverId"))) return true;
            }
            return false;
        });
    }

    @Test
    public void pendingOrderIsPolledWithBackOffAndDroppedAfterSevenTries() throws Exception {
        MkReply.init(MkReply.API_KEY).ok();
        signIn();
        MkReply way = new MkReply();
        MKPayManager.getPayWay(way);
        assertEquals(MKPayWay.PayWayByWFT, way.ok().payWay);

        MkReply created = new MkReply();
        MKPayManager.createOrder(order(600), MKPayWay.PayWayByWFT, MKPayTypeMenu.WECHATPAY, created);
        String payInfo = created.ok().text;
        List<MKOrderIdStatusModel> rows = MKPayManager.getOrderStatusArray();
        assertEquals(1, rows.size());
        MKOrderIdStatusModel row = rows.get(0);
        // The payment info string ends with the SDK-side order id, which is how the two are
        // matched.
        assertTrue(payInfo.endsWith(row.getOrderId()));
        assertEquals(1, row.getCount());
        assertEquals(600, row.getTotalFee());

        // the order came due long ago; another one is not due yet
        long start = System.currentTimeMillis() / 1000 - 5000;
        // Deleted and saved again so that the stored row carries the new time.
        MKPayManager.deleteOrderStatus(row.getOrderId());
        row.setTime(start);
        MKPayManager.saveOrderStatus(row);
        MKOrderIdStatusModel later = new MKOrderIdStatusModel();
        later.setOrderId("MKnotyet");
        later.setCount(1);
        // Due 5000 s in the future, so no poll should touch this row during the test.
        later.setTime(System.currentTimeMillis() / 1000 + 5000);
        MKPayManager.saveOrderStatus(later);

        // The back-off after each unpaid poll. The next due time grows from the previous stored
        // time, not from now: start+20, +80, +200, +400, +700 and finally start+1100 after the 7th
        // try. Every one of these is still in the past, so each 10 s idle triggers the next poll.
        int[] delays = {20, 60, 120, 200, 300, 400};
        long expected = start;
        for (int i = 0; i < delays.length; i++) {
            final int count = i + 2;
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            MkReply.await("poll " + count, () -> stored(row.getOrderId()) != null && stored(row.getOrderId()).getCount() == count);
            expected += delays[i];
            assertEquals(expected, stored(row.getOrderId()).getTime());
        }
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Once the count reaches 7, the next poll removes the row instead of rescheduling it.
        MkReply.await("dropped after 7 tries", () -> stored(row.getOrderId()) == null);
        assertNotNull("an order not yet due is not asked", stored("MKnotyet"));
        assertEquals(1, stored("MKnotyet").getCount());
    }

    @Test
    public void paidOrderReachesThePayCallbackAndLeavesTheStore() {
        MkReply.init(MkReply.API_KEY).ok();
        signIn();
        MkReply result = new MkReply();
        MKSDK.getInstance().setIMKSDKPayResultCallback(result);
        MkReply created = new MkReply();
        MKPayManager.createOrder(order(1200), MKPayWay.PayWayByWFT, MKPayTypeMenu.PayTypeByUnknow, created);
        created.ok();
        MKOrderIdStatusModel row = MKPayManager.getOrderStatusArray().get(0);
        MKPayManager.deleteOrderStatus(row.getOrderId());
        // Made due 60 s ago so the first 10 s idle triggers a poll.
        row.setTime(System.currentTimeMillis() / 1000 - 60);
        MKPayManager.saveOrderStatus(row);

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        MkReply.await("pending answer", () -> stored(row.getOrderId()).getCount() == 2);
        // While the order is unpaid, the poll only raises the count to 2 and the pay callback
        // stays silent.
        assertNull("billing answers unpaid", result.result);

        assertTrue(api.markPaid(row.getOrderId()));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("ok", result.await());
        assertEquals(row.getOrderId(), result.paid.getOrderId());
        assertEquals(1200, result.paid.getTotalFee());
        // After a paid answer the callback receives the order, with fee 1200, and the row leaves
        // the store.
        assertNull(stored(row.getOrderId()));
    }

    @Test
    public void payWayTheSdkDoesNotKnowEndsInAFailure() {
        MkReply.init(MkReply.API_KEY).ok();
        signIn();
        // An unknown pay-way value makes getPayWay fail. Value 2 is restored in finally, because
        // under it getPayWay yields PayWayByWFT.
        api.setPayWay(1);
        try {
            MkReply way = new MkReply();
            MKPayManager.getPayWay(way);
            assertEquals("fail:数据异常", way.await());
        } finally {
            api.setPayWay(2);
        }
    }

    @Test
    public void payByWebChannelCreatesTheOrderAndOpensItsPage() {
        MkReply.init(MkReply.API_KEY).ok();
        UsLocalSaveHelper.getInstance().setOrderAuthType(0);
        // With no signed-in user, mkPay stops at a "user not logged in" toast.
        MKSDK.getInstance().mkPay(order(600));
        MkReply.await("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户未登陆", ShadowToast.getTextOfLatestToast());

        signIn();
        api.setPayWay(3);
        try {
            MKSDK.getInstance().mkPay(order(600));
            MkReply.await("web page", () -> MKPayManager.getOrderStatusArray().size() == 1);
            MkReply.await("started", () -> shadowOf(MKSDK.getInstance().getContext()).peekNextStartedActivity() != null);
            Intent web = shadowOf(MKSDK.getInstance().getContext()).getNextStartedActivity();
            assertEquals(MKWebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("orderString").endsWith(MKPayManager.getOrderStatusArray().get(0).getOrderId()));
            // The default of true means this assertion passes only if the extra is present and set
            // to false.
            assertFalse(web.getBooleanExtra("showback", true));
        } finally {
            api.setPayWay(2);
        }
    }
}
