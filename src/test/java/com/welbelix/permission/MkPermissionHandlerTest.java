/*
 * Robolectric tests that drive MkPermissionHandler through the system permission dialog and the
 * overlay and install settings screens, checking the events a recording callback receives and the
 * toasts shown. Each test asks through the handler, idles the main looper so the handler's
 * fragment starts its request, then answers with answerRefusing or receiveResult. answerRefusing
 * also updates the application's grants, so later checks agree with the answer. Settings-screen
 * answers reach the handler only through HostActivity's forwarding of activity results.
 */
package com.welbelix.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.inf.IMkPermissionCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registering the shadow here applies it to every test, so ShadowApplication grant and deny calls
 * decide both the Context check and the PackageManager check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MkPermissionHandlerTest.DeviceGrantsPackageManager.class)
public class MkPermissionHandlerTest {

    /**
     * Short names used both in requests and in the expected event strings.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String OVERLAY = Manifest.permission.SYSTEM_ALERT_WINDOW;
    private static final String INSTALL = Manifest.permission.INSTALL_PACKAGES;
    // PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES / _RESULTS (hidden): what the permission dialog answers with
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /**
     * Robolectric's PackageManager counts every permission of the app's own manifest as granted; a device
     * answers from the same grants as the Context, so ShadowApplication's grant/deny reach both here too.
     */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class DeviceGrantsPackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected int checkPermission(String permName, String pkgName) {
            // pkgName is ignored: every package is answered from the application's own grants for
            // the current process.
            return RuntimeEnvironment.getApplication().checkPermission(permName, Process.myPid(), Process.myUid());
        }
    }

    /** The host hands its activity results to the handler, as the SDK's activities do. */
    public static class HostActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Without this forwarding, the overlay and install settings screens would never
            // produce a callback event.
            MkPermissionHandler.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Records each callback in call order as a string; List.toString gives the "[a, b]" form, so
     * one granted permission reads "granted[X]".
     */
    private static class Recorder implements IMkPermissionCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onGranted(List<String> grantedArray) {
            events.add("granted" + grantedArray);
        }

        @Override
        public void onRefused(List<String> deniedArray) {
            events.add("refused" + deniedArray);
        }

        @Override
        public void onAllGranted() {
            events.add("all");
        }
    }

    private final MkPermissionHandler handler = MkPermissionHandler.getInstance();
    private final Recorder callback = new Recorder();
    /**
     * The handler writes back into this map: a tip it has shown is replaced by an empty string.
     */
    private final Map<String, String> tips = new HashMap<>();
    private HostActivity activity;
    private ShadowApplication app;

    @Before
    public void setUp() {
        // setup() runs the activity to resumed, so the handler can attach its fragment.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Only STORAGE has a tip, so only a STORAGE refusal can produce a toast.
        tips.put(STORAGE, "needs storage");
    }

    /** Lets the fragment run and returns the screen it opened for a result, or null. */
    private IntentForResult nextRequest() {
        // The fragment transaction and its request are posted to the main looper, so nothing is
        // started until it idles.
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the started request; null when the handler asked for nothing.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The user answers the permission dialog: the permissions named are refused, the others asked for granted. */
    private List<String> answerRefusing(IntentForResult dialog, String... refused) {
        String[] asked = dialog.intent.getStringArrayExtra(NAMES);
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            // For asked [PHONE, STORAGE] with STORAGE refused, results become [GRANTED, DENIED].
            boolean refuse = Arrays.asList(refused).contains(asked[i]);
            results[i] = refuse ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            if (refuse) {
                // Keeps the grant state in line with the dialog answer, so the handler's later
                // checks see the same outcome.
                app.denyPermissions(asked[i]);
            } else {
                app.grantPermissions(asked[i]);
            }
        }
        // Delivers the answer under the request code the dialog was started with, as the system
        // dialog would.
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, asked).putExtra(RESULTS, results));
        // Lets the handler's callbacks and any second-round request run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // Returned as a mutable copy so tests can rearrange it into the expected granted list.
        return new ArrayList<>(Arrays.asList(asked));
    }

    private static String tipOf(String permission, String tip) {
        // The exact text the handler's tip toast is expected to carry.
        return "Tips\n" + permission + "\n" + tip;
    }

    @Test
    public void manifestRequestReportsGrantedAndRefusedWithTipThenRemovesItsFragment() {
        // The short overload gives one round only, which the null request further down confirms.
        handler.createPermissionHandler(activity, tips, callback);

        IntentForResult dialog = nextRequest();
        assertEquals(PermissionConstant.REQUEST_MULTI_PERMISSION_CODE, dialog.requestCode);
        List<String> asked = answerRefusing(dialog, STORAGE);
        // only the manifest's dangerous permissions are asked for
        assertTrue(asked.containsAll(Arrays.asList(PHONE, STORAGE)));
        assertFalse(asked.contains(Manifest.permission.INTERNET) || asked.contains(OVERLAY));

        // The expected granted list is the asked permissions minus the refused one, kept in dialog
        // order.
        asked.remove(STORAGE);
        assertEquals(Arrays.asList("granted" + asked, "refused[" + STORAGE + "]"), callback.events);
        assertEquals(tipOf(STORAGE, "needs storage"), ShadowToast.getTextOfLatestToast());
        assertNull("no second round unless asked for", nextRequest());
        // The fragment is looked up by the host class name as its tag, and must be gone once the
        // answer is handled.
        assertNull(activity.getFragmentManager().findFragmentByTag(HostActivity.class.getName()));
    }

    @Test
    public void manifestRequestSecondRoundAsksTheRefusedAgainWithoutTips() {
        // With these flags a refused permission is asked again under the second-round request
        // code.
        handler.createPermissionHandler(activity, tips, false, true, callback);

        List<String> asked = answerRefusing(nextRequest(), STORAGE);
        IntentForResult second = nextRequest();
        assertEquals(PermissionConstant.REQUEST_SECOND_PERMISSION_CODE, second.requestCode);
        assertEquals(Arrays.asList(STORAGE), answerRefusing(second));

        // STORAGE, granted in the second round, is reported after the first-round grants, e.g.
        // [PHONE, STORAGE] becomes [PHONE, STORAGE] with STORAGE moved to the end.
        asked.remove(STORAGE);
        asked.add(STORAGE);
        assertEquals(Arrays.asList("granted" + asked, "refused[]", "all"), callback.events);
        // No toast in this flow, even though STORAGE was refused once.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void manifestRequestWithAllGrantedAnswersAtOnce() {
        // Grants every key of the handler's manifest permission table, so nothing is left to ask.
        app.grantPermissions(com.welbelix.permission.entity.MkManifest.permissionGroup.keySet().toArray(new String[0]));

        handler.createPermissionHandler(activity, tips, callback);

        // Everything already held: no dialog, and the callback answers without waiting.
        assertNull(nextRequest());
        assertEquals(2, callback.events.size());
        assertTrue(callback.events.get(0).contains(PHONE) && callback.events.get(0).contains(STORAGE));
        assertEquals("all", callback.events.get(1));
    }

    @Test
    public void selfRequestAsksOnlyWhatIsMissingAndShowsTheTipOnce() {
        app.grantPermissions(PHONE);

        // PHONE is already held, so only STORAGE reaches the dialog while PHONE is still reported
        // as granted.
        handler.requestSelfPermission(activity, new String[]{PHONE, STORAGE}, tips, callback);
        assertEquals(Arrays.asList(STORAGE), answerRefusing(nextRequest(), STORAGE));
        assertEquals(Arrays.asList("granted[" + PHONE + "]", "refused[" + STORAGE + "]"), callback.events);
        assertEquals(tipOf(STORAGE, "needs storage"), ShadowToast.getTextOfLatestToast());

        // refused again with the same tip map: the tip is not shown a second time
        handler.requestSelfPermission(activity, new String[]{STORAGE}, tips, callback);
        answerRefusing(nextRequest(), STORAGE);
        assertEquals(1, ShadowToast.shownToastCount());
        // The shown tip was blanked in the caller's map, which is why the second refusal shows no
        // toast.
        assertEquals("", tips.get(STORAGE));
    }

    @Test
    public void selfRequestSecondRoundOnlyOnceAndNoTipWhileTheDialogMayStillAsk() {
        // While the dialog may still ask, the handler is expected to stay silent instead of
        // showing the tip.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        handler.requestSelfPermission(activity, new String[]{STORAGE}, tips, true, true, callback);
        answerRefusing(nextRequest(), STORAGE);
        IntentForResult second = nextRequest();
        assertEquals(PermissionConstant.REQUEST_SECOND_PERMISSION_CODE, second.requestCode);
        answerRefusing(second, STORAGE);

        // The second round happens once; refusing it again starts no third request.
        assertNull(nextRequest());
        assertEquals(Arrays.asList("granted[]", "refused[" + STORAGE + "]"), callback.events);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void selfRequestAnswersAtOnceWhenGrantedAndSkipsWhatTheManifestLacks() {
        app.grantPermissions(PHONE, STORAGE);
        handler.requestSelfPermission(activity, new String[]{PHONE, STORAGE}, tips, callback);
        assertNull(nextRequest());
        assertEquals(Arrays.asList("granted[" + PHONE + ", " + STORAGE + "]", "all"), callback.events);

        // CAMERA is not in the manifest: nothing is asked and nothing answers; an empty list likewise
        callback.events.clear();
        // A permission outside the manifest is dropped before asking, and an empty result produces
        // no callback at all.
        handler.requestSelfPermission(activity, new String[]{Manifest.permission.CAMERA}, tips, callback);
        handler.requestSelfPermission(activity, new String[0], tips, callback);
        assertNull(nextRequest());
        assertTrue(callback.events.isEmpty());
    }

    @Test
    public void checkSelfPermissionFollowsGrantsAndTheSettingsScreens() {
        // Ordinary permissions follow the application's grants through the package manager shadow.
        assertFalse(handler.checkSelfPermission(activity, PHONE));
        app.grantPermissions(PHONE);
        assertTrue(handler.checkSelfPermission(activity, PHONE));

        // OVERLAY is answered from the overlay setting, not from grants.
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(handler.checkSelfPermission(activity, OVERLAY));
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(handler.checkSelfPermission(activity, OVERLAY));

        // INSTALL is answered from the package manager's install-sources flag, not from grants.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        assertFalse(handler.checkSelfPermission(activity, INSTALL));
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertTrue(handler.checkSelfPermission(activity, INSTALL));
    }

    @Test
    public void overlayAnswerComesBackThroughOnActivityResult() {
        ShadowSettings.setCanDrawOverlays(false);
        handler.requestOverlaysPermission4OverOs6(activity, callback);
        IntentForResult screen = nextRequest();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, screen.intent.getAction());
        // The settings screen is opened for this package through a package: URI.
        assertEquals("package:" + activity.getPackageName(), screen.intent.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // The result code is not what decides: a cancelled screen still reports granted because
        // the setting now allows overlays.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("granted[" + OVERLAY + "]", "all"), callback.events);

        callback.events.clear();
        ShadowSettings.setCanDrawOverlays(false);
        handler.requestOverlaysPermission4OverOs6(activity, callback);
        // RESULT_OK with the setting still off reports refused.
        shadowOf(activity).receiveResult(nextRequest().intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("refused[" + OVERLAY + "]"), callback.events);
    }

    @Test
    public void installAnswerComesBackThroughOnActivityResultOrAtOnceWhenAllowed() {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        handler.requestInstallPermission4OverOs8(activity, callback);
        IntentForResult screen = nextRequest();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, screen.intent.getAction());
        // Unlike the dialog, the install screen uses its own request code, which the forwarded
        // result must carry.
        assertEquals(PermissionConstant.REQUEST_INSTALL_PACKAGES_CODE, screen.requestCode);

        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("refused[" + INSTALL + "]"), callback.events);

        callback.events.clear();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        handler.requestInstallPermission4OverOs8(activity, callback);
        assertNull(nextRequest());
        // On the immediate path the order is "all" before "granted", the reverse of the
        // result-driven path.
        assertEquals(Arrays.asList("all", "granted[" + INSTALL + "]"), callback.events);
    }
}
