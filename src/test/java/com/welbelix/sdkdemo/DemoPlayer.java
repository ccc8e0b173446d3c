package com.welbelix.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.mk.sdk.MkReply;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.BiTrackingStandIn;
import standin.server.FusionApiStandIn;
import standin.server.MkApiStandIn;
import standin.server.StandInServer;

/**
 * Test support for the demo's jobs: the stand-in server (started once, kept for the JVM) and a
 * player's taps and text entry on the demo's screens.
 */
final class DemoPlayer {
    static StandInServer server;
    static FusionApiStandIn fusion;
    static MkApiStandIn mk;
    static BiTrackingStandIn bi;

    private DemoPlayer() {
    }

    static void server() throws IOException {
        if (server == null) {
            server = StandInServer.startAndPoint();
            fusion = FusionApiStandIn.latest();
            mk = MkApiStandIn.latest();
            bi = BiTrackingStandIn.latest();
        }
        System.setProperty("sdk.server", server.baseUrl());
    }

    /** Polls: sleeps a little and idles the main looper until done (bounded). */
    static void await(String what, BooleanSupplier done) {
        MkReply.await(what, done);
    }

    /** The messages logged under the tag that start with prefix, each without the prefix. */
    static List<String> logs(String tag, String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg.substring(prefix.length()));
            }
        }
        return found;
    }

    /** Lets the given time pass on the main looper's clock. */
    static void later(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Lets the MK order polling run (every 10 s) until done: bounded. */
    static void polling(String what, BooleanSupplier done) throws InterruptedException {
        for (int round = 0; round < 15 && !done.getAsBoolean(); round++) {
            later(Duration.ofSeconds(10));
            for (int i = 0; i < 25 && !done.getAsBoolean(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** Waits for a toast shown after the first {@code before} toasts, starting with prefix. */
    static String toast(int before, String prefix) {
        await("toast " + prefix, () -> ShadowToast.shownToastCount() > before
                && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The launcher as the player starts it, every permission granted: splash, then the main screen once initialised. */
    static SDKDemoMainActivity start() throws Exception {
        server();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Android 13+ never grants WRITE_EXTERNAL_STORAGE to an app targeting 33 or more
        for (String permission : info.requestedPermissions) {
            if (!permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                shadowOf(app).grantPermissions(permission);
            }
        }
        Robolectric.buildActivity(SDKDemoLaunchActivity.class).setup();
        SDKDemoMainActivity main = next(SDKDemoMainActivity.class);
        toast(0, "调用init函数成功");
        return main;
    }

    /** The screen the program started last, brought up as Android would. */
    static <T extends Activity> T next(Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        // the system's permission dialog (no component) is no screen of the program: passed over
        await(screen.getSimpleName(), () -> {
            Intent peek = shadowOf(app).peekNextStartedActivity();
            if (peek != null && peek.getComponent() == null) {
                shadowOf(app).getNextStartedActivity();
                return false;
            }
            return peek != null;
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void tap(Activity a, String id) {
        a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void type(Activity a, String id, String text) {
        ((TextView) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()))).setText(text);
    }

    static String text(Activity a, String id) {
        return ((TextView) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()))).getText().toString();
    }

    /** Picks a spinner entry on the submit screen and taps submit. */
    static void submit(SDKDemoSubmitGameInfoActivity form, int entry) {
        Spinner spinner = form.findViewById(com.welbelix.fusionsdkdemo.R.id.ext_datatype_spr);
        spinner.setSelection(entry);
        ShadowLooper.idleMainLooper();
        tap(form, "sumbit_gameinfo_btn");
    }

    /** Runs the action and returns the status the program asked the process to end with, or null. */
    static Integer exitStatus(Runnable action) {
        final Integer[] status = {null};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("process end " + code);
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            // the end of the process, as the program asked for it (checked by the caller through the status)
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
