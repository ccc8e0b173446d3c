/*
 * Checks the demo application and its splash under Robolectric, which creates the manifest's
 * application before each test. It covers FusionSDK holding that application, adapter choice from
 * the config (also under a Turkish default locale), MkUtil's reflective calls and the forwarding
 * of application lifecycle calls to a game listener named in metadata. It also covers the splash's
 * failure toast and the splash handing an activity result to the permission handler. The test that
 * changes shared statics (the cached adapter, the config map and the default locale) restores them
 * in a finally block.
 */
package com.welbelix.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.adapter.SDKmikeAdapter;
import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.helper.FsApplicationHelper;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.h5.nativesdk.relase.AppLaunchActivity;
import com.welbelix.h5.nativesdk.ui.WebCommonActivity;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.inf.IMkPermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The demo's application (FusionSDKApplication, as its manifest names it) and its splash
 * (FusionSDKLaunchActivity, here the H5 shell's AppLaunchActivity, which stays open after it).
 */
@RunWith(RobolectricTestRunner.class)
public class FusionSDKAppTest {

    /** A game listener for the reflective path of a channel's own application. */
    public static final class Hooks implements IApplicationListener {
        /**
         * Static because the SDK creates the listener by class name; calls records the order in
         * which the hooks ran.
         */
        static final List<String> calls = new ArrayList<>();
        static Application created;

        public void onProxyAttachBaseContext(android.content.Context context) { calls.add("attach"); }
        public void onProxyConfigurationChanged(Configuration configuration) { calls.add("configuration"); }
        public void onProxyCreate(Application application) { created = application; calls.add("create"); }
        public void onTerminate() { calls.add("terminate"); }
    }

    @Test
    public void applicationPreparesTheSdkBeforeAnyScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FusionSDKApplication);
        assertSame(app, FusionSDK.getInstance().getApplication());
        assertSame(app, FusionSDK.getInstance().getApplicationContext());
        // FsApplicationHelper loaded the config's adapter; Bugly stays off without a key
        assertTrue(FusionSDK.getInstance()._adapter instanceof SDKmikeAdapter);
        // Bugly reports no successful init when the config gives it no key.
        assertFalse(UsLocalSaveHelper.getInstance().isBuglyInitSuccess());
    }

    @Test
    public void sdkNameWithCapitalIFindsItsAdapterOnATurkishDevice() throws Exception {
        // the shipped configs name their channel in lower case: this one names it "MIKE"
        Field cached = AdapterFactory.class.getDeclaredField("adapter");
        // Both fields are private, so they are read reflectively, and their current values are
        // kept for restoring.
        Field config = FusionConfigParamsHelper.class.getDeclaredField("configParams");
        cached.setAccessible(true);
        config.setAccessible(true);
        Map params = (Map) config.get(FusionConfigParamsHelper.getInstance());
        Object adapter = cached.get(null);
        Locale locale = Locale.getDefault();
        try {
            // Under the Turkish locale a locale-sensitive toLowerCase turns "I" into a dotless i,
            // so "MIKE" would not become "mike"; loadAdapter still finds SDKmikeAdapter.
            Locale.setDefault(new Locale("tr"));
            params.put("mk_fusionsdk_sdkname", "MIKE");
            // Clearing the cached adapter makes loadAdapter read the config again instead of
            // returning the earlier result.
            cached.set(null, null);
            assertTrue(AdapterFactory.loadAdapter(RuntimeEnvironment.getApplication()) instanceof SDKmikeAdapter);
        } finally {
            Locale.setDefault(locale);
            params.put("mk_fusionsdk_sdkname", "mike");
            cached.set(null, adapter);
        }
    }

    @Test
    public void mkUtilTakesPrimitiveAndSupertypeParametersAndAnEmptyName() {
        // Called by class name, addAndGet(5) returns 5, which matches a new AtomicInteger starting
        // at 0; the boxed argument has to match the primitive int parameter.
        assertEquals(5, MkUtil.reflectInvoke("java.util.concurrent.atomic.AtomicInteger", "addAndGet", 5));
        // 2 plus 5 gives 7; add accepts the String because its parameter is Object, a supertype.
        assertEquals(7, MkUtil.reflectInvoke(new AtomicInteger(2), "addAndGet", 5));
        assertEquals(true, MkUtil.reflectInvoke(new ArrayList<String>(), "add", "x"));
        assertFalse(MkUtil.isValidFirstChar(""));
    }

    @Test
    public void channelApplicationDrivesFreshInstancesOnTheStoredApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Names Hooks in the application metadata, so FsApplicationHelper reaches it as the game's
        // own application.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(FusionSDKApplication.GAME_APPLICATION_META, Hooks.class.getName());
        Hooks.calls.clear();

        // as SDKaiwanNoProxyApplication does: each call reaches a new FusionSDKApplication
        FsApplicationHelper.getInstance().reflectInvokeFsAttachBaseContext(app, app.getBaseContext());
        FsApplicationHelper.getInstance().reflectInvokeFsOnCreate();
        FsApplicationHelper.getInstance().reflectInvokeFsOnConfigurationChanged(new Configuration());
        FsApplicationHelper.getInstance().reflectInvokeFsOnTerminate();

        // The hooks ran in the order of the calls, and the application they received is the stored
        // one, not the new FusionSDKApplication each call goes through.
        assertEquals("[attach, create, configuration, terminate]", Hooks.calls.toString());
        assertSame(app, Hooks.created);
        assertSame(app, FusionSDK.getInstance().getApplication());
    }

    @Test
    public void splashTellsThePlayerWhenTheChannelInitFails() {
        // the manifest's permissions count as granted on this host (Robolectric's package manager),
        // so the permission step answers at once; the H5 shell's splash stays while its game opens
        AppLaunchActivity splash = Robolectric.buildActivity(AppLaunchActivity.class).setup().get();
        assertEquals(WebCommonActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // a channel that starts its SDK on the splash reports its failure there
        FusionSDK.getInstance()._adapter.adapterInitFailedStartFsSplash(31001, "渠道初始化失败");
        // The toast joins a fixed prefix and the channel's message with a space; the splash stays
        // open.
        assertEquals("初始化失败 渠道初始化失败", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void hostActivityResultReachesPermissionHandler() {
        AppLaunchActivity splash = Robolectric.buildActivity(AppLaunchActivity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        // The overlay request starts the settings screen for a result, under the request code
        // checked below.
        MkPermissionHandler.getInstance().requestOverlaysPermission4OverOs6(splash, new IMkPermissionCallback() {
            public void onGranted(List<String> granted) { answers.add("granted " + granted); }
            public void onRefused(List<String> denied) { answers.add("refused " + denied); }
            public void onAllGranted() { answers.add("all"); }
        });
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PermissionConstant.REQUEST_SYSTEM_ALERT_WINDOW_CODE, settings.requestCode);

        // the player comes back from the settings screen: the splash hands the result on
        shadowOf(splash).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null);
        // Exactly one answer arrives for the cancelled result, and it names the overlay
        // permission.
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).contains("android.permission.SYSTEM_ALERT_WINDOW"));
    }
}
