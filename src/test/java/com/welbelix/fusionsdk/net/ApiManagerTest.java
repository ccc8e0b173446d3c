/*
 * Calls ApiManager directly against the fusion API of StandInServer, while Reply captures each
 * callback's state, message, map and thread. login stores the returned account id and fusion token
 * in UsLocalSaveHelper as the session that later pay, notify and game-data calls send. State 0 is
 * success; other states are server codes such as 12001, or 40001 when the request itself fails.
 * Failure tests point the sdk.server property at a local HttpServer, a silent socket or port 1,
 * then restore it.
 */
package com.welbelix.fusionsdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.SdkFlowHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.resource.text.StringResource;
import com.welbelix.fusionsdk.util.MkUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.FusionApiStandIn;
import standin.server.StandInServer;

/** ApiManager against the fusion server stand-in: each call, its signing, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    /**
     * Used to change the server's version and key and to mark orders paid; every change is undone
     * in a finally block.
     */
    private static FusionApiStandIn fusion;
    /**
     * Combined with nanoTime in uid(), so every test logs in a channel user the server has not
     * seen.
     */
    private static int nextUid = 1;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startAndPoint();
        fusion = FusionApiStandIn.latest();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Loads the fusion config for the fresh activity before any ApiManager call in the test.
        FusionConfigParamsHelper.getInstance().setFusionConfig(activity);
    }

    /** Waits for the reply, idling the main looper that ApiManager posts it to. */
    static final class Reply implements IFusionRequestCallback {
        int state;
        String msg;
        Map maps;
        /**
         * True when the callback ran on the main looper's thread.
         */
        boolean onUiThread;
        /**
         * Set after the other fields, so a finished await always sees a full reply.
         */
        boolean done;

        @Override
        public void onFusionSDKRequestCallback(int state, String msg, Map maps) {
            this.state = state;
            this.msg = msg;
            this.maps = maps;
            this.onUiThread = Looper.myLooper() == Looper.getMainLooper();
            this.done = true;
        }

        /**
         * Up to 500 rounds of 20 ms (about 10 s), idling the main looper each time so the posted
         * reply runs; returns this, so calls like noUser.await().state can be chained.
         */
        Reply await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("no reply from the server", done);
            return this;
        }
    }

    /** Logs a new channel user in and keeps the session as LoginCallback would. */
    private Reply login(String channelUserId) throws Exception {
        HashMap detail = new HashMap();
        detail.put("userId", channelUserId);
        detail.put("token", "channel-token");
        Reply reply = new Reply();
        ApiManager.getInstance().loginWithAccount(activity, new ApiLoginAccount(detail), reply);
        reply.await();
        // The server's message serves as the assertion message, so a refused login shows why.
        assertEquals(reply.msg, 0, reply.state);
        // Saving the account id and token here is what later calls send as the session; the token
        // test below replaces the token to prove pay checks it.
        UsLocalSaveHelper.getInstance().setAccountID((Integer) reply.maps.get("userId"));
        UsLocalSaveHelper.getInstance().setFusionToken((String) reply.maps.get("token"));
        return reply;
    }

    private static String uid() {
        return "u" + System.nanoTime() + "_" + nextUid++;
    }

    @Test
    public void initAnswersOnTheUiThreadWithUpdateInfoOnlyForAnOlderApp() throws Exception {
        Reply reply = new Reply();
        // With the default latest version (0), the app is not older, so no downloadUrl comes back.
        ApiManager.getInstance().init(activity, reply);
        reply.await();
        assertEquals(0, reply.state);
        assertTrue(reply.onUiThread);
        assertNull(reply.maps.get("downloadUrl"));

        // Integer.MAX_VALUE is above any version code, so the update fields must appear.
        fusion.setLatestVersion(Integer.MAX_VALUE, "9.0.0", "http://127.0.0.1/game.apk", "80M");
        try {
            Reply update = new Reply();
            ApiManager.getInstance().init(activity, update);
            update.await();
            assertEquals(0, update.state);
            assertEquals("http://127.0.0.1/game.apk", update.maps.get("downloadUrl"));
            assertEquals("9.0.0", update.maps.get("version_name"));
            assertEquals("80M", update.maps.get("size"));
        } finally {
            fusion.setLatestVersion(0, "", "", "");
        }
    }

    @Test
    public void requestsAreSignedWithTheConfigApiKey() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("skipped", null);
        params.put("sign", "old");
        // Traced: keys are sorted, the null value and the old "sign" entry are skipped, pairs are
        // joined as key=value with no separator and the key is appended, giving "a=1b=2key", whose
        // MD5 is the signature.
        assertEquals(MkUtil.stringToMD5("a=1b=2key"), ApiManager.getSign(params, "key"));

        // the server holds another key for the game: it refuses the signature
        fusion.setApiKey("1001", "another_key");
        try {
            Reply reply = new Reply();
            ApiManager.getInstance().init(activity, reply);
            reply.await();
            // Signed with the app's key while the server expects another, init gets state 10002
            // and the server's message.
            assertEquals(10002, reply.state);
            assertEquals("签名错误", reply.msg);
        } finally {
            // Puts back the key the app signs with, so the following tests are accepted.
            fusion.setApiKey("1001", MkUtil.getFusionSDKApiKey());
        }
    }

    @Test
    public void loginKeepsOneFusionAccountPerChannelUser() throws Exception {
        String channelUser = uid();
        Reply first = login(channelUser);
        // The channel uid is the channel name, an underscore and the channel's user id, e.g.
        // "mike_u123_1".
        assertEquals("mike_" + channelUser, first.maps.get("channelUid"));
        assertEquals("mike", first.maps.get("channelName"));
        // the first login made the account: LoginCallback reports a register
        assertTrue(SdkFlowHelper.isAlreadyLoggedIn(String.valueOf(first.maps.get("ext"))));

        // A second login of the same channel user gets the same account and channel uid but a new
        // token, and ext no longer reports a register.
        Reply again = login(channelUser);
        assertEquals(first.maps.get("userId"), again.maps.get("userId"));
        assertEquals(first.maps.get("channelUid"), again.maps.get("channelUid"));
        assertNotEquals(first.maps.get("token"), again.maps.get("token"));
        assertFalse(SdkFlowHelper.isAlreadyLoggedIn(String.valueOf(again.maps.get("ext"))));

        Reply noUser = new Reply();
        HashMap detail = new HashMap();
        detail.put("token", "channel-token");
        ApiManager.getInstance().loginWithAccount(activity, new ApiLoginAccount(detail), noUser);
        // A login detail without userId is refused with 12001.
        assertEquals(12001, noUser.await().state);
    }

    @Test
    public void orderStaysUnpaidUntilTheChannelPaid() throws Exception {
        login(uid());
        GameRoleInfo role = GameRoleInfo.getInstance("startGame", "{\"roleID\":\"r1\",\"roleName\":\"hero\",\"serverID\":2}");
        // Amount 6, names, product and game order ids, extension and 10, in the constructor's
        // order.
        FsPayParams payParams = new FsPayParams(6, "60 gold", "60 gold", "p1", "cp1", "ext", 10);
        Reply order = new Reply();
        ApiManager.getInstance().pay(activity, payParams, role, order);
        order.await();
        assertEquals(order.msg, 0, order.state);
        String orderId = (String) order.maps.get("orderId");
        assertTrue(orderId.startsWith("FS1001"));
        // The notify address points at the loopback server the tests run.
        assertTrue(((String) order.maps.get("notifyUrl")).startsWith("http://127.0.0.1:"));

        // Built from the order reply's id and notify address, since payNotify works on an
        // FsOrderInfo.
        FsOrderInfo orderInfo = new FsOrderInfo(6, "60 gold", "60 gold", "p1", 1, orderId,
                (String) order.maps.get("notifyUrl"), "ext", 0, 10, "", 0);
        Reply unpaid = new Reply();
        ApiManager.getInstance().payNotify(activity, orderInfo, new JSONObject(), unpaid);
        // Before markPaid the order is unpaid (14005); after it the same notify succeeds with 0.
        assertEquals(14005, unpaid.await().state);

        assertTrue(fusion.markPaid(orderId));
        Reply paid = new Reply();
        ApiManager.getInstance().payNotify(activity, orderInfo, new JSONObject(), paid);
        assertEquals(0, paid.await().state);

        // a session the server did not issue cannot order
        UsLocalSaveHelper.getInstance().setFusionToken("not-a-token");
        Reply refused = new Reply();
        ApiManager.getInstance().pay(activity, payParams, role, refused);
        // With a token the server never issued, the order is refused with 13001.
        assertEquals(13001, refused.await().state);
    }

    @Test
    public void gameDataAndChannelUidOfTheAccount() throws Exception {
        Reply account = login(uid());
        int userId = (Integer) account.maps.get("userId");
        // levelUp with roleLevel 12; the server stores it as metric "levelUp", dataType "2" and
        // roleLevel "12", all as strings.
        GameRoleInfo role = GameRoleInfo.getInstance("levelUp", "{\"roleID\":\"r2\",\"roleLevel\":12}");
        Reply submit = new Reply();
        ApiManager.getInstance().submitGameData(activity, role, submit);
        assertEquals(0, submit.await().state);
        List<Map<String, String>> data = fusion.gameDataOf(userId);
        // Newest record for this account.
        Map<String, String> last = data.get(data.size() - 1);
        assertEquals("levelUp", last.get("metric"));
        assertEquals("2", last.get("dataType"));
        assertEquals("12", last.get("roleLevel"));

        Reply channelUid = new Reply();
        // Asking by the fusion account id returns the channel uid the login gave; id "0" has no
        // account and gets 15001.
        ApiManager.getInstance().getChannelUid(activity, String.valueOf(userId), channelUid);
        channelUid.await();
        assertEquals(0, channelUid.state);
        assertEquals(account.maps.get("channelUid"), channelUid.maps.get("channelUid"));

        Reply unknown = new Reply();
        ApiManager.getInstance().getChannelUid(activity, "0", unknown);
        assertEquals(15001, unknown.await().state);
    }

    /** Sends init to another server than the stand-in, waits a while, then for the reply. */
    private Reply initAt(String url, long wait) throws Exception {
        // Saves the current setting and restores it in finally, so a failed wait does not leave
        // other tests on the wrong server.
        String server = System.getProperty("sdk.server");
        System.setProperty("sdk.server", url);
        try {
            Reply reply = new Reply();
            ApiManager.getInstance().init(activity, reply);
            // The sleep lets a slow failure run its course before await starts its own 10 s poll.
            Thread.sleep(wait);
            return reply.await();
        } finally {
            System.setProperty("sdk.server", server);
        }
    }

    @Test
    public void serverErrorIsAskedThreeTimesMoreThenFails() throws Exception {
        // Counts every request that reaches the failing server.
        AtomicInteger asked = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            asked.incrementAndGet();
            // Reads the request body before answering 500.
            StandInServer.body(exchange);
            StandInServer.send(exchange, 500, "text/plain", "busy");
        });
        failing.start();
        try {
            assertEquals(40001, initAt("http://127.0.0.1:" + failing.getAddress().getPort(), 0).state);
            // Four requests: the first attempt plus three retries, then state 40001.
            assertEquals(4, asked.get());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void silentServerFailsAfterTheTenSecondTimeout() throws Exception {
        // Backlog 1 and no accept, so the connection stays silent; the 5 s sleep plus await's 10 s
        // leaves room past the ten-second timeout of the test's name.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            assertEquals(40001, initAt("http://127.0.0.1:" + silent.getLocalPort(), 5000).state);
        }
    }

    @Test
    public void unreachableServerGivesTheRequestFailedState() throws Exception {
        String server = System.getProperty("sdk.server");
        System.setProperty("sdk.server", "http://127.0.0.1:1");
        try {
            Reply reply = new Reply();
            ApiManager.getInstance().init(activity, reply);
            reply.await();
            // Even with a failed connection, the reply is 40001 with the api-failed string
            // resource and arrives on the UI thread.
            assertEquals(40001, reply.state);
            assertEquals(StringResource.getString("fs_msg_request_api_failed"), reply.msg);
            assertTrue(reply.onUiThread);
        } finally {
            System.setProperty("sdk.server", server);
        }
    }
}
