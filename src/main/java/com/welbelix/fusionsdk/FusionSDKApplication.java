/*
 * Runs each Application lifecycle step first through FsApplicationHelper and then through a game
 * listener built by reflection from a manifest class name. attachBaseContext saves this instance,
 * and fsAttachBaseContext then reads it back, so both paths see the same stored Application. The
 * listener is created only in fsAttachBaseContext, and it must exist before onCreate, onTerminate
 * or onConfigurationChanged, or those steps call only the helper.
 */
package com.welbelix.fusionsdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.welbelix.fusionsdk.helper.FsApplicationHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * 游戏的 Application：把生命周期交给 FsApplicationHelper(配置、adapter、Bugly、渠道的 Application)，
 * 再交给游戏自己的 IApplicationListener。游戏的监听类名写在 AndroidManifest.xml 的
 * application 下：&lt;meta-data android:name="mk_fusionsdk_game_application" android:value="类全名" /&gt;
 *
 * 渠道必须使用自己的 Application 时(如 SDKaiwanNoProxyApplication)，该 Application 先保存自己
 * (UsLocalSaveHelper.setFsApplication)，再通过 FsApplicationHelper.reflectInvoke* 在本类的新实例上调用
 * fsAttachBaseContext、onCreate、onConfigurationChanged、onTerminate，所以这些方法都使用保存的 Application。
 */
public class FusionSDKApplication extends Application {
    /** AndroidManifest.xml 中写游戏 IApplicationListener 类名的 meta-data */
    public static final String GAME_APPLICATION_META = "mk_fusionsdk_game_application";

    // 反射调用时每次都是新实例，所以游戏的监听保存在静态变量中
    private static IApplicationListener gameApplicationListener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must come before fsAttachBaseContext, which reads this stored Application back
        // immediately.
        UsLocalSaveHelper.getInstance().setFsApplication(this);
        fsAttachBaseContext(base);
    }

    public void fsAttachBaseContext(Context base) {
        Application application = UsLocalSaveHelper.getInstance().getFsApplication();
        // The application context is set to the stored Application itself, not to base.
        UsLocalSaveHelper.getInstance().setFsApplicationContext(application);
        FsApplicationHelper.getInstance().attachBaseContext(base);

        // Rebuilt on every call, so a later call replaces the earlier listener.
        gameApplicationListener = createGameApplicationListener(base);
        if (gameApplicationListener != null) {
            gameApplicationListener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application application = UsLocalSaveHelper.getInstance().getFsApplication();
        FsApplicationHelper.getInstance().onCreate(application);
        // Null when the meta-data is missing or creation failed; then only the helper runs.
        if (gameApplicationListener != null) {
            gameApplicationListener.onProxyCreate(application);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        FsApplicationHelper.getInstance().onTerminate(UsLocalSaveHelper.getInstance().getFsApplication());
        if (gameApplicationListener != null) {
            gameApplicationListener.onTerminate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FsApplicationHelper.getInstance().onConfigurationChanged(UsLocalSaveHelper.getInstance().getFsApplication(), newConfig);
        if (gameApplicationListener != null) {
            gameApplicationListener.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * 创建 meta-data 中写的游戏监听，没有写时返回 null
     */
    private static IApplicationListener createGameApplicationListener(Context context) {
        String className = null;
        try {
            // GET_META_DATA is needed, or metaData is left null and no class name is found.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                className = info.metaData.getString(GAME_APPLICATION_META);
            }
            if (TextUtils.isEmpty(className)) {
                MkLog.d("没有配置游戏的 IApplicationListener: " + GAME_APPLICATION_META);
                return null;
            }
            // The class needs a public no-argument constructor and must implement
            // IApplicationListener. Any failure, including a failed cast, is caught below and
            // yields null.
            return (IApplicationListener) Class.forName(className).newInstance();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            // className is still null here if the package lookup itself threw.
            MkLog.e("创建" + className + "失败");
            return null;
        }
    }
}
