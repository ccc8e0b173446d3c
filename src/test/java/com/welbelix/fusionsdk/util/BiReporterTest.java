/*
 * Sends events through BiReporter and reads them back from BiTrackingStandIn by event name,
 * checking the config's BI ids (gameid, snid, channel) and the per-device clientid. setUp loads
 * the adapter and releases BiReporter, so nothing cached by an earlier test carries over. await
 * polls for up to about 10 s, idling the main looper each round. The second test also checks that
 * report, unlike track, ends in the tip dialog when the saved init params ask for it.
 */
package com.welbelix.fusionsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.BiTrackingStandIn;
import standin.server.StandInServer;

/** BiReporter's events reach the BI tracking stand-in with the config's BI ids. */
@RunWith(RobolectricTestRunner.class)
public class BiReporterTest {
    private static BiTrackingStandIn bi;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startAndPoint();
        bi = BiTrackingStandIn.latest();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter must load; the BI ids checked below come from the config it reads.
        assertNotNull(AdapterFactory.loadAdapter(activity));
        // each test has fresh app data: drop the device id kept from an earlier test
        BiReporter.getInstance().release();
    }

    /**
     * Up to 500 rounds of 20 ms, checking first, then a failed assertion on timeout.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void eventsCarryTheBiIdsAndTheirParameters() throws Exception {
        // track carries its own phylum and classfield; trackCallback sends code and message as a
        // "callback" event.
        BiReporter.getInstance().track(activity, "loginChannel", "{\"phylum\":\"20\",\"classfield\":\"\"}");
        BiReporter.getInstance().trackCallback(activity, 32002, "登录失败");
        await(() -> !bi.events("loginChannel").isEmpty() && !bi.events("callback").isEmpty());

        Map<String, String> track = bi.events("loginChannel").get(0);
        assertEquals("1001", track.get("gameid"));
        assertEquals("1", track.get("snid"));
        assertEquals("mike", track.get("channel"));
        assertEquals("20", track.get("phylum"));
        // A device id is always present, even on the first event after release.
        assertFalse(track.get("clientid").isEmpty());

        Map<String, String> callback = bi.events("callback").get(0);
        assertEquals("32002", callback.get("code"));
        assertEquals("登录失败", callback.get("msg"));
        // one device id for every event, kept across a release
        assertEquals(track.get("clientid"), callback.get("clientid"));
        // After a release the role event still carries the same clientid, so the id outlasts the
        // reporter's release within a test.
        BiReporter.getInstance().release();
        BiReporter.getInstance().reportRole(activity);
        await(() -> !bi.events("role").isEmpty());
        assertEquals(track.get("clientid"), bi.events("role").get(0).get("clientid"));
    }

    @Test
    public void gameDataReportEndsInTheTipDialog() throws Exception {
        FsInitParams params = new FsInitParams();
        params.showSubmitDataTipDialog = true;
        // The tip dialog is enabled through the saved init params, not through init.
        UsLocalSaveHelper.getInstance().setUsInitParams(params);

        BiReporter.getInstance().report(activity, "openRoleList", "{\"phylum\":\"28\",\"classfield\":\"start\"}");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        List<Map<String, String>> events = bi.events("openRoleList");
        // Newest "openRoleList" event, which must carry this call's classfield.
        assertEquals("start", events.get(events.size() - 1).get("classfield"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String title = String.valueOf(shadowOf(dialog).getTitle());
        // The tip title names BI and states the metric and its success.
        assertTrue(title, title.contains("BI") && title.contains("metric=openRoleList, isSuccess=true"));
    }
}
