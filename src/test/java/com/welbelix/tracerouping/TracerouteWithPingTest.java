package com.welbelix.tracerouping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Runs the real ping (iputils-ping) against 127.0.0.1 only. */
@RunWith(RobolectricTestRunner.class)
public class TracerouteWithPingTest {

    private final List<String> reports = new ArrayList<>();
    private final TracerouteWithPing.OnTracerouteListener listener = new TracerouteWithPing.OnTracerouteListener() {
        @Override
        public void onTracerouteCallback(String pingOutput) {
            reports.add(pingOutput);
        }
    };
    private Activity activity;
    private TracerouteWithPing traceroute;

    @Before
    public void setUp() throws Exception {
        // the tool is a singleton that keeps its queue: each test starts with a new one
        Field instance = TracerouteWithPing.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        traceroute = TracerouteWithPing.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** ping runs on background threads; its results reach the listener through the main looper. */
    private void awaitReports(int count) throws InterruptedException {
        for (int i = 0; i < 300 && reports.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, reports.size());
    }

    private static int hops(String report) {
        return report.split("Traceroute :", -1).length - 1;
    }

    @Test
    public void tracesLoopbackAndReportsTheHop() throws Exception {
        traceroute.executeTraceroute(activity, "127.0.0.1", 5, listener);

        awaitReports(1);
        String report = reports.get(0);
        // reached at TTL 1, recorded once (on its maxTtl run, with ping's own time)
        assertEquals(1, hops(report));
        assertTrue(report, report.contains("ip : 127.0.0.1\n"));
        assertTrue(report, report.contains("Successful : true"));
        assertTrue(report, !report.contains("Hostname : \n"));
    }

    @Test
    public void queuedTargetsRunOneAfterAnotherAndLateOnesStartInTurn() throws Exception {
        traceroute.addPingInfo("-V", 2);
        traceroute.addPingInfo("", 5);
        traceroute.addPingInfo("127.0.0.1", 0);
        traceroute.addPingInfo("127.0.0.1", 1);
        traceroute.setOnTracerouteListener(listener);
        traceroute.executeTraceroute(activity);

        // a refused target does not stop the queue
        awaitReports(2);
        assertEquals(IllegalArgumentException.class.getName(), reports.get(0));
        assertEquals(1, hops(reports.get(1)));

        // the queue has drained: the first late target starts at once, the second waits its turn,
        // and each report holds its own target's hops only
        traceroute.addPingInfo("127.0.0.1", 3);
        traceroute.addPingInfo("127.0.0.2", 1);
        awaitReports(4);
        assertEquals(1, hops(reports.get(2)));
        assertTrue(reports.get(2), reports.get(2).contains("ip : 127.0.0.1\n"));
        assertEquals(1, hops(reports.get(3)));
        assertTrue(reports.get(3), reports.get(3).contains("ip : 127.0.0.2\n"));
    }

    @Test
    public void hostStartingWithDashIsRejectedBeforePing() throws Exception {
        // "ping -V" would print its version; the host never reaches ping as an option
        traceroute.executeTraceroute(activity, "-V", 3, listener);

        awaitReports(1);
        assertEquals(IllegalArgumentException.class.getName(), reports.get(0));
    }

    @Test
    public void withoutConnectivityTheListenerIsToldSo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        traceroute.executeTraceroute(activity, "127.0.0.1", 3, listener);

        awaitReports(1);
        assertEquals("no connectivity", reports.get(0));
    }
}
