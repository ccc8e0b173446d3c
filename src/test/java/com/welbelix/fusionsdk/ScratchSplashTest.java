package com.welbelix.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.adapter.SDKmikeAdapter;
import com.welbelix.fusionsdk.helper.FsApplicationHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.sdkdemo.SDKDemoLaunchActivity;
import com.welbelix.sdkdemo.SDKDemoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The demo's application (FusionSDKApplication, as its manifest names it) and its splash
 * (SDKDemoLaunchActivity over FusionSDKLaunchActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ScratchSplashTest {

    /** A game listener for the reflective path of a channel's own application. */
    public static final class Hooks implements IApplicationListener {
        static final List<String> calls = new ArrayList<>();
        static Application created;

        public void onProxyAttachBaseContext(android.content.Context context) { calls.add("attach"); }
        public void onProxyConfigurationChanged(Configuration configuration) { calls.add("configuration"); }
        public void onProxyCreate(Application application) { created = application; calls.add("create"); }
        public void onTerminate() { calls.add("terminate"); }
    }

    private static boolean logged(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FusionSDK")) {
            if (item.msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public void applicationPreparesSdkAndReachesGameListener() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FusionSDKApplication);
        assertSame(app, FusionSDK.getInstance().getApplication());
        assertSame(app, FusionSDK.getInstance().getApplicationContext());
        // FsApplicationHelper loaded the config's adapter; Bugly stays off without a key
        assertTrue(FusionSDK.getInstance()._adapter instanceof SDKmikeAdapter);
        assertFalse(UsLocalSaveHelper.getInstance().isBuglyInitSuccess());
        // the game's SDKDemoApplication (manifest meta-data) logged from its attach and create hooks
        assertTrue(logged("application "));
        assertTrue(logged("context "));
    }

    public void channelApplicationDrivesFreshInstancesOnTheStoredApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(FusionSDKApplication.GAME_APPLICATION_META, Hooks.class.getName());
        Hooks.calls.clear();

        // as SDKaiwanNoProxyApplication does: each call reaches a new FusionSDKApplication
        FsApplicationHelper.getInstance().reflectInvokeFsAttachBaseContext(app, app.getBaseContext());
        FsApplicationHelper.getInstance().reflectInvokeFsOnCreate();
        FsApplicationHelper.getInstance().reflectInvokeFsOnConfigurationChanged(new Configuration());
        FsApplicationHelper.getInstance().reflectInvokeFsOnTerminate();

        assertEquals("[attach, create, configuration, terminate]", Hooks.calls.toString());
        assertSame(app, Hooks.created);
        assertSame(app, FusionSDK.getInstance().getApplication());
    }

    @Test
    public void splashAsksPermissionsThenFinishesIntoTheGame() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // nothing granted yet: the splash waits for the player's answer
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissionsFlags = new int[info.requestedPermissions.length];
        ActivityController<SDKDemoLaunchActivity> controller = Robolectric.buildActivity(SDKDemoLaunchActivity.class).setup();
        SDKDemoLaunchActivity splash = controller.get();
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // a refused permission does not stop the game
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] refused = new int[asked.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, refused);
        shadowOf(splash).receiveResult(request.intent, android.app.Activity.RESULT_OK, answer);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SDKDemoMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    public void splashWithPermissionsGrantedGoesStraightOnAndReportsFailures() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SDKDemoLaunchActivity splash = Robolectric.buildActivity(SDKDemoLaunchActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
        assertEquals(SDKDemoMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a channel whose own init fails tells the player on the splash
        FusionSDK.getInstance()._adapter.adapterInitFailedStartFsSplash(31001, "渠道初始化失败");
        assertEquals("初始化失败 渠道初始化失败", ShadowToast.getTextOfLatestToast());
    }

    public void hostActivityResultReachesPermissionHandler() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SDKDemoLaunchActivity splash = Robolectric.buildActivity(SDKDemoLaunchActivity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        MkPermissionHandler.getInstance().requestOverlaysPermission4OverOs6(splash, new IMkPermissionCallback() {
            public void onGranted(List<String> granted) { answers.add("granted " + granted); }
            public void onRefused(List<String> denied) { answers.add("refused " + denied); }
            public void onAllGranted() { answers.add("all"); }
        });
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PermissionConstant.REQUEST_SYSTEM_ALERT_WINDOW_CODE, settings.requestCode);

        // the player comes back from the settings screen: the splash hands the result on
        shadowOf(splash).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).contains("android.permission.SYSTEM_ALERT_WINDOW"));
    }
}
