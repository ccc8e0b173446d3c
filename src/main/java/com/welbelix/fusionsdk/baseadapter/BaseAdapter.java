/*
 * Gives every channel adapter a default IAdapter implementation. Several lifecycle hooks forward
 * to third-party components, optional features answer "not supported" or null, and parameter reads
 * go to the shared config helper. Channel results for init, login, logout, pay, exit, extend and
 * extension methods are wrapped in Runnable classes and posted to appActivity's UI thread, so
 * setAppActivity has to be called before any after* method. A successful channel login goes on
 * through afterLoginSDK, which caches the account and sends the Fusion backend login, and
 * LoginCallback handles the reply.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.ActivityResultHelper;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.SdkFlowHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.net.ApiManager;
import com.welbelix.fusionsdk.resource.text.StringResource;
import com.welbelix.fusionsdk.util.BiReporter;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 此类用作所有adapter的父类，提供IAdapter接口的默认实现，并声明了一系列默认属性
 * 结果回调统一切换到UI线程中处理
 */
public abstract class BaseAdapter implements IAdapter
{

    /**
     * Activity that all UI-thread posts and most reports use; it is package-visible so the
     * Runnable and callback classes can read it. While it is null, each post throws and the
     * surrounding catch only logs.
     */
    Activity appActivity = null;

    private boolean landScape=true;//是否为横版游戏，竖版需调用setIsLandScape方法设置
    /**
     * Read through isAdapterLoginDialog; it stays false unless a subclass calls
     * setIsAdapterLoginDialog.
     */
    private boolean adapterLoginDialog = false; // 默认为false

    @Override
    public void setAppActivity(Activity activity)
    {
        appActivity = activity;
    }

    public Activity getAppActivity()
    {
        return appActivity;
    }

    @Override
    public void setIsLandScape(boolean isLandScape)
    {
        landScape=isLandScape;
    }

    @Override
    public boolean isLandScape()
    {
        return landScape;
    }

    /**
     * 设置是否使用adapter的登录对话框
     * @param is 是否使用adapter的登录对话框
     */
    public void setIsAdapterLoginDialog(boolean is)
    {
        adapterLoginDialog = is;
    }
    @Override
    public boolean isAdapterLoginDialog()
    {
        return adapterLoginDialog;
    }

    @Override
    public boolean isDebugMode()
    {
        String isDebug=getSdkParam("is_debug");

        // Debug mode is on only when the config value is "true" in any letter case; a missing key
        // or any other text gives false.
        return isDebug != null && isDebug.toLowerCase(Locale.US).equals("true");
    }

    public String getSDKApaterUid()
    {
        // Returns the channel user id that LoginCallback stores after a successful backend login.
        return UsLocalSaveHelper.getInstance().getSdkAdapterUid();
    }

    @Override
    public String getChannelFeatureFsUrl()
    {
        // 默认空
        return null;
    }

    @Override
    public String getLoginAccount()
    {

        // The stored account id is the backend's userId saved by LoginCallback, turned into text
        // here.
        return String.valueOf(UsLocalSaveHelper.getInstance().getAccountID());
    }

    /**
     * 渠道登出成功后通知接入层
     */
    @Override
    public void afterLogoutSDK()
    {
        // Success is always posted with code 0 and an empty message; LogoutResultRunnable then
        // tells third-party components and the flow helper.
        postLogoutResult(true,0,"");
    }

    /**
     * 渠道登出失败后通知接入层
     */
    @Override
    public void afterLogoutSDKFailed(final int state, final String msg)
    {
        // Failure goes through the same post as success, so the flow helper still receives the
        // state and message.
        postLogoutResult(false,state,msg);
    }

    /**
     * 调用渠道扩展方法，默认空实现
     * @param function
     * @param args
     */
    @Override
    public void callExtMethod(Activity activity, String function, Object ... args)
    {
    }

    @Override
    public boolean isSupportMethod(String function)
    {


        // By default no extension function is reported as supported.
        return false;
    }

    /**
     * 返回渠道的扩展配置，默认返回null
     * @return
     */
    @Override
    public String getExtrasConfig(String key)
    {
        return null;
    }

    /**
     * 默认返回空字符串
     * @return
     */
    @Override
    public String getPayTokens()
    {
        return "";
    }

    @Override
    public String getSdkParam(String key)
    {
        // Every parameter lookup, including is_debug above, reads the config that
        // AdapterFactory.loadAdapter passes to the helper.
        return  FusionConfigParamsHelper.getInstance().getSDKParam(key);
    }

    @Override
    public int getGameID() {
        return FusionConfigParamsHelper.getInstance().getGameID();
    }


    @Override
    public String getSdkName()
    {
        return FusionConfigParamsHelper.getInstance().getSDKName();
    }

    @Override
    public void afterInitSDK()
    {
        // Posts a success result, and InitResultRunnable then starts the Fusion SDK init flow on
        // the UI thread.
        postInitResult(true,0,"");
    }

    @Override
    public void afterInitSDKFailed(final int state, final String msg)
    {
        // The channel's code and message reach the listener unchanged as a channel-type init
        // failure.
        postInitResult(false,state,msg);
    }

    /**
     * 渠道登录成功后，向FusionSDK后台请求登录
     * @param result adapter返回的用户登录账号相关信息
     * @param callback 为空时通过FusionSDKListener回调登录结果
     */
    public void afterLoginSDK(Activity activity,ApiLoginAccount result,String channelName,IAdapterCallback callback)
    {
        // 登录成功缓存登录返回的账号信息
        UsLocalSaveHelper.getInstance().setSdkUserLoginRet(result);
        // 设置为未登出状态
        UsLocalSaveHelper.getInstance().setLogoutState(false);

        // 上报渠道登录
        BiReporter biReporter= BiReporter.getInstance();
        // By this point the account is cached and the logout flag is cleared. Next the channel
        // login is reported, then the account details, and then the backend login request is sent.
        // LoginCallback receives the reply with the listener read above, and it uses that listener
        // only when callback is null.
        try {
            JSONObject params = new JSONObject();
            params.put("phylum","20");
            params.put("classfield","");
            biReporter.track(activity,"loginChannel",params.toString());
        } catch (Exception e) {
            // A failure to build or send the channel-login report is only logged, and the backend
            // login still goes ahead.
            MkLog.e(e.getMessage(),e);
        }

        // 上报登录账号信息
        BiReporter.getInstance().trackLoginResult(appActivity,result.accountDetail.toString());

        // 获取登录状态监听器
        FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();

        /* 向后台请求登录
         * 可调用本类中的getApiLoginAccount(HashMap paramsMaps)和getApiLoginAccount(String accountName,String accountID,String token)
         * 将用户登录信息封装成ApiLoginAccount类型
         */
        ApiManager.getInstance().loginWithAccount(activity,result, new LoginCallback(this,activity,callback,listener,channelName));

    }

    /**
     * 渠道登录成功后调用，在UI线程中继续登录流程
     */
    @Override
    public void afterLoginSDK(ApiLoginAccount result)
    {

        try {
            // Posts the rest of the login to the UI thread. LoginResultRunnable passes the stored
            // channel name and a null callback, so the result ends at the FusionSDKListener.
            appActivity.runOnUiThread( new LoginResultRunnable(this,result));
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }

    }

    /**
     * 登录失败后通知接入层，并上报失败信息
     * @param code
     * @param errorSource
     * @param msg
     */
    public void afterLoginSDKFailed(final int code,final int errorSource, final String msg)
    {
        // 上报登录失败
        BiReporter.getInstance().trackCallback(appActivity,errorSource,msg);

        // This variant reports the failure with errorSource through trackCallback, while the
        // two-argument one below uses trackLoginResult; both then post LoginFailedRunnable.
        postLoginFailed(code,msg);
    }

    @Override
    public void afterLoginSDKFailed(final int state, final String msg)
    {
        // 上报登录失败
        BiReporter.getInstance().trackLoginResult(appActivity,msg);

        // The state code is forwarded, but only the message is reported.
        postLoginFailed(state,msg);
    }

    @Override
    public void afterExitSDK()
    {
        try {
            // Exit handling runs on the UI thread through ExitRunnable; a failed post is only
            // logged.
            appActivity.runOnUiThread(new ExitRunnable(this));
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }
    }

    @Override
    public void afterExtendSDK(int code, String msg)
    {
        try {
            // ExtendRunnable carries the channel's code and message to the UI thread.
            appActivity.runOnUiThread(new ExtendRunnable(this, code, msg));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 收到支付成功通知后通知接入层
     */
    @Override
    public void afterPaySDK()
    {
        postPayResult(true,0,"");
    }


    @Override
    public void afterPaySDKFailed(final int state,final String msg)
    {

        // The channel's state and message go to PayCallback with isPaySuccess false.
        postPayResult(false,state,msg);

    }

    /**
     * 收到支付成功结果通知后，通知服务器
     * @param activity 渠道提供的上下文对象
     * @param orderInfo 游戏订单信息
     * @param respData 渠道支付时回调参数信息
     */
    public void afterPayNotify(Activity activity,FsOrderInfo orderInfo,JSONObject respData)
    {

        MkLog.i("afterPayNotify");

        // The notify request is sent with appActivity rather than the activity argument, and
        // PayNotifyCallback handles the reply. A failure to send is logged only at debug level,
        // and no pay result is posted.
        try {
            ApiManager.getInstance().payNotify(appActivity,
                    orderInfo, respData,new PayNotifyCallback(this));
        } catch (Exception e) {
            MkLog.d(e.getMessage(),e);
        }
    }

    /** 收到支付成功结果通知后，通知服务器，结果交给callback处理
     * @param activity 渠道提供的上下文对象
     * @param orderInfo 游戏订单信息
     * @param respData 渠道支付时回调参数信息
     * @param callback 支付通知结果回调
     */
    public void afterPayNotify(Activity activity,FsOrderInfo orderInfo,JSONObject respData,IAdapterCallback callback)
    {

        MkLog.i("afterPayNotify");

        try {


            // Same as the method above, except that PayNotifyWithCallback receives the reply and
            // can pass it to the caller's callback.
            ApiManager.getInstance().payNotify(appActivity,
                    orderInfo, respData,
                    new PayNotifyWithCallback(this, callback));

        } catch (Exception e) {
            MkLog.d(e.getMessage(),e);
        }


    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo)
    {

        try {
            MkLog.i("syncSubmitGameRole"); // 用此logcat来标识角色提交数据日志
            // Every submission goes to the flow helper first, but third-party components are told
            // only of start-game and level-up events.
            SdkFlowHelper.submitGameData(activity, roleInfo);
            if(roleInfo.getDataType()==GameRoleInfo.COMMIT_START_GAME||roleInfo.getDataType()==GameRoleInfo.COMMIT_LEVEL_UP){
                ThirdComponentsUtil.getInstance().submitGameRoleInfo(appActivity, roleInfo);
            }

            // Start-game also reports the role and tags crash reports with the role id. Tagging
            // happens only when Bugly initialized and the id is not empty, and its own try keeps a
            // Bugly error separate from the steps above.
            if (roleInfo.getDataType() == GameRoleInfo.COMMIT_START_GAME) {
                BiReporter.getInstance().reportRole(activity);
                // 设置玩家ID到bugly方便排查
                String userId = roleInfo.getRoleID();
                try {
                    if (UsLocalSaveHelper.getInstance().isBuglyInitSuccess() && !TextUtils.isEmpty(userId)) {
                        CrashReport.setUserId(activity, userId);
                        MkLog.d("set bugly userID, roleID=" + userId);
                    }
                } catch (Exception e) {
                    MkLog.e(e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            // A null roleInfo or a failure in any step is only logged, and the steps after it are
            // skipped.
            MkLog.e(e.getMessage(),e);
        }
    }

    /**
     * 游戏切换账号
     * @param activity 上下文对象
     * @param extsString 渠道属性值
     */
    @Override
    public void switchLogin(Activity activity,String extsString)
    {
        // 调用登录接口
        login(activity, extsString);
    }

    @Override
    public void showUserCenter(Activity activity, boolean isFromGame)
    {
    }

    @Override
    public boolean isShowUserCenter()
    {
        return false;
    }

    /**
     * 是否显示浮窗
     * @param activity
     * @param isShow
     */
    @Override
    public void showFloatView(Activity activity,boolean isShow)
    {
        // 保留接口，由子类实现
    }

    @Override
    public void onPause(Activity activity)
    {
        // Pause, resume, start and stop only forward to third-party components.
        ThirdComponentsUtil.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity)
    {
        ThirdComponentsUtil.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity)
    {
        ThirdComponentsUtil.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity)
    {
        ThirdComponentsUtil.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity)
    {
        ThirdComponentsUtil.getInstance().onDestroy(activity);

        // The BI reporter is released after the third-party components have seen the destroy.
        BiReporter.getInstance().release();
    }

    @Override
    public void onBackPressed()
    {
        // 默认实现为空，需要才实现
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults)
    {
        // 默认实现为空，需要才实现
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the request code is passed on; resultCode and data are not forwarded.
        ActivityResultHelper.getInstance().handleResult(activity, requestCode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // 默认实现为空，需要才实现
    }

    @Override
    public void onRestart(Activity activity)
    {
        // 默认实现为空，需要才实现
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // 默认实现为空，需要才实现
    }

    @Override
    public void onSaveInstanceState( Bundle outState)
    {
        // 默认实现为空，需要才实现
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus)
    {
        // 默认实现为空，需要才实现
    }

    @Override
    public Context attachBaseContext(Context base)
    {
        // 默认实现为空，需要才实现
        return null;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        // 默认实现为空，需要才实现
    }

    @Override
    public void onExtend(int state, Activity activity)
    {
        // 默认实现为空，需要才实现
    }



    /**
     * 通过账号id获取渠道uid，结果通过callback返回
     */
    public void getChannelUID4FsAccountID(final Activity activity, final String accountGuid, final IAdapterCallback callback) {

        MkLog.i("getChannelUID4FsAccountID");

        try {
            // The request uses appActivity rather than the activity argument, and
            // ChannelUidCallback hands the reply to callback. A failure to send is logged only at
            // debug level, and callback is not called.
            ApiManager.getInstance().getChannelUid(appActivity,
                    accountGuid,new ChannelUidCallback(this,callback));
        } catch (Exception e) {
            MkLog.d(e.getMessage(),e);
        }
    }

    public String getAppName(Activity activity) {
        return MkUtil.getAppName(activity);
    }

    public static ApiLoginAccount getApiLoginAccount(HashMap hashMap)
    {
        return new ApiLoginAccount(hashMap);
    }

    public static ApiLoginAccount getApiLoginAccount(String accountName,String accountID,String token)
    {
        // Builds the map that the map-based constructor reads, with the keys accountName,
        // accountID and token; for example ("u1", "42", "t1") gives {accountName=u1, accountID=42,
        // token=t1}.
        HashMap accountMap = new HashMap();
        accountMap.put("accountName", accountName);
        accountMap.put("accountID", accountID);
        accountMap.put("token", token);
        return new ApiLoginAccount(accountMap);
    }

    /**
     * 登录失败的回调可能在子线程中，所以这里切换到主线程中处理
     *
     * @param code     错误码
     * @param errorMsg
     */
    private void postLoginFailed(final int code, final String errorMsg)
    {
        try {
            // LoginFailedRunnable delivers the failure on the UI thread; if posting throws, the
            // failure is only logged.
            appActivity.runOnUiThread( new LoginFailedRunnable(this,code,errorMsg));
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }
    }

    /**
     * 支付失败步骤上报
     */
    private static void reportPayFailure(final String errorMsg) {

            // This method is static and reads the listener directly, so it still works when
            // appActivity cannot be used. If no listener is set, nothing is reported.
            FusionSDKListener usListener = UsLocalSaveHelper.getInstance().getUsListener();

            if (usListener != null) {

                // 容错类型：支付失败的调用失败
                usListener.onPayFailed(FusionErrType.TYPE_CHANNEL, 34002, errorMsg);

            }
    }


    /**
     * 在UI线程中回调支付结果，切换失败时回调支付失败
     */
    private void postPayResult(final boolean isPaySuccess, final int code, final String errorMsg)
    {
        try {
            // If posting throws, for example because appActivity is null, the listener gets a
            // direct channel-type failure with code 34002 instead. This happens even when the
            // payment itself succeeded, so the game still hears an outcome.
            appActivity.runOnUiThread( new PayCallback(this,isPaySuccess,code,errorMsg));
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);

            // 上报支付结果失败
            reportPayFailure(e.getMessage());
        }
    }

    /**
     * 初始化结果在UI线程中回调
     */
    private void postInitResult(final boolean isInitSuccess,final int code,final String errMsg)
    {
        try {
            // Unlike the pay post, a failed init post is only logged and the listener hears
            // nothing.
            appActivity.runOnUiThread(new InitResultRunnable(this,isInitSuccess,code,errMsg));
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }
    }

    /**
     * 登出结果在UI线程中回调
     */
    private void postLogoutResult(final boolean isSuccess,final int code,final String msg)
    {
        try{

            // A failed logout post is only logged, so neither third-party components nor the flow
            // helper see the result.
            appActivity.runOnUiThread(new LogoutResultRunnable(this,isSuccess,code,msg));
        }catch (Exception e)
        {
            MkLog.e(e.getMessage(),e);
        }
    }

    public void sendBiChannelCallback(Activity activity,int code, String msg)
    {
        // Reports through appActivity; the activity parameter is not passed on.
        BiReporter.getInstance().trackCallback(appActivity,code,msg);
    }

    public Map getUsLoginExts() {
        // Returns the extras that LoginCallback parsed from the backend's ext field, kept in the
        // shared save helper.
        return UsLocalSaveHelper.getInstance().getUsLoginExts();
    }

    public void setUsPayExts(Map usPayExts) {
        UsLocalSaveHelper.getInstance().setUsPayExts(usPayExts);
    }

    @Override
    public void adapterInitSuccessStartFsSplash()
    {
        // The helper callback is optional, and when it is unset the init success goes nowhere. The
        // message comes from the string resource fs_init_success.
        IAdapterHelperCallback callback = UsLocalSaveHelper.getInstance().getAdapterHelperCallback();
        if(callback!=null){
            callback.onInitSuccess(StringResource.getString("fs_init_success"));
        }
    }



    @Override
    public void adapterInitFailedStartFsSplash(int errorCode, String errorMsg)
    {
        IAdapterHelperCallback callback = UsLocalSaveHelper.getInstance().getAdapterHelperCallback();
        if(callback!=null){
            // The channel's code and message are passed through as a channel-type init failure.
            callback.onInitFailed(FusionErrType.TYPE_CHANNEL,errorCode, errorMsg);
        }
    }


    /**
     * 渠道扩展方法执行后，在UI线程中回调结果
     *
     * @param function 渠道调用的方法名称
     * @param options 方法的附带参数
     */
    @Override
    public void afterCallExtMethod(String function, boolean isSuccess,Object ... options)
    {


        try {

            // The function name, result and options reach CallExtMethodRunnable unchanged.
            appActivity.runOnUiThread(new CallExtMethodRunnable(this,function,isSuccess,options));
        }catch (Exception e)
        {
            MkLog.e(e.getMessage(),e);
        }
    }

    @Override
    public ChannelUserInfo getChannelUserInfo()
    {
        return null;
    }

    /**
     * 是否由adapter自己处理动态权限申请
     *
     * @return
     */
    @Override
    public boolean isHandlePermission(Activity activity)
    {
        return false;
    }

    @Override
    public boolean isShowLogoutButton()
    {
        return false;
    }

    /**
     * 是否使用adapter的升级弹框
     */
    @Override
    public boolean isUseAdapterUpdataDialog()
    {
        return false;
    }

    /**
     * 版本更新的对话框，默认空实现
     * @param updataMsg
     */
    @Override
    public void showUpdataDialog(Activity activity,JSONObject updataMsg)
    {
    }

    @Override
    public boolean isForeign() {
        return false;
    }

}
