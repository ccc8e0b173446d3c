/*
 * Keeps process-wide session state in one in-memory singleton shared across the SDK: account and
 * token values, the Application and its context, init parameters and listener, order and pay data,
 * role info, extension maps, flags and per-SDK init states. Nothing here writes to storage, so the
 * values last only as long as the process. The setters keep the given references, so later changes
 * made by the caller show through. The game id and SDK name are read through to
 * FusionConfigParamsHelper on each call, and a few getters supply defaults when nothing was
 * stored.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Application;
import android.content.Context;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

import java.util.HashMap;
import java.util.Map;

public class UsLocalSaveHelper {
    private static UsLocalSaveHelper instance = null;
    private String accessToken = "";
    private int accountID = 0;
    private String accountName = "";
    /**
     * Also set by SDKAdapterHelper.setHelperCallback, so it matches the callback that
     * SDKAdapterHelper uses.
     */
    private IAdapterHelperCallback adapterHelperCallback;
    private String biCreative = "";
    private String channelName = "";
    private String currentLanguage = "";
    /**
     * Set by FsApplicationHelper.reflectInvokeFsAttachBaseContext before the base context is
     * forwarded, so it is null before that call.
     */
    private Application fsApplication;
    private Context fsApplicationContext;
    private String fsRealRequestUrl = "";
    private String fusionToken = "";
    /**
     * This map and the three extension maps below stay null until set; callers must handle null.
     */
    private Map gameData = null;
    private FsOrderInfo usOrderInfo;
    private FusionSDKListener usListener = null;
    private FsInitParams usInitParams = null;
    private FsPayParams usPayParams = null;
    private boolean logoutState = false;
    private GameRoleInfo usGameRoleInfo = null;
    private Map usPayExts = null;
    private Map usLoginExts = null;
    private Map usRoleExts = null;
    private int review = 0;
    private String sdkAdapterUid = "";
    /**
     * Set to true by FsApplicationHelper.onCreate only after Bugly's initCrashReport returns.
     */
    private boolean buglyInitSuccess = false;
    /**
     * Starts as an empty ApiLoginAccount, so the getter does not return null unless null is set.
     */
    private ApiLoginAccount sdkUserLoginRet = new ApiLoginAccount();
    /**
     * Maps an SDK name to a Boolean: true after setSdkInitFinished, false after setSdkInitFailed,
     * and no entry when nothing was reported.
     */
    private Map sdkInitStates = new HashMap();

    /**
     * Private, so getInstance is the only way to get an instance and all callers share the same
     * state.
     */
    private UsLocalSaveHelper() {
    }

    public static UsLocalSaveHelper getInstance() {
        if (instance == null) {
            instance = new UsLocalSaveHelper();
        }
        return instance;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public int getAccountID() {
        return this.accountID;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public IAdapterHelperCallback getAdapterHelperCallback() {
        return this.adapterHelperCallback;
    }

    public String getBiCreative() {
        return this.biCreative;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getCurrentLanguage() {
        return this.currentLanguage;
    }

    public Application getFsApplication() {
        return this.fsApplication;
    }

    public Context getFsApplicationContext() {
        return this.fsApplicationContext;
    }

    public String getFsRealRequestUrl() {
        return this.fsRealRequestUrl;
    }

    public String getFusionToken() {
        return this.fusionToken;
    }

    public Map getGameData() {
        return this.gameData;
    }

    /**
     * Not cached here; it comes from config on each call and is 0 when the id is missing or not a
     * number.
     */
    public int getGameID() {
        return FusionConfigParamsHelper.getInstance().getGameID();
    }

    /**
     * Falls back to 1 until init parameters are stored.
     */
    public int getLogLevel() {
        return this.usInitParams != null ? this.usInitParams.logLevel : 1;
    }

    public String getSdkAdapterUid() {
        return this.sdkAdapterUid;
    }

    public String getSdkName() {
        // "" before the config is loaded, and null when the loaded config has no SDK name.
        return FusionConfigParamsHelper.getInstance().getSDKName();
    }

    public ApiLoginAccount getSdkUserLoginRet() {
        return this.sdkUserLoginRet;
    }

    public GameRoleInfo getUsGameRoleInfo() {
        // Never returns null: without stored role info it returns GameRoleInfo.getInstance("", "")
        // and stores nothing.
        return this.usGameRoleInfo != null ? this.usGameRoleInfo : GameRoleInfo.getInstance("", "");
    }

    public FsInitParams getUsInitParams() {
        return this.usInitParams;
    }

    public FusionSDKListener getUsListener() {
        return this.usListener;
    }

    public Map getUsLoginExts() {
        return this.usLoginExts;
    }

    public FsOrderInfo getUsOrderInfo() {
        return this.usOrderInfo;
    }

    public Map getUsPayExts() {
        return this.usPayExts;
    }

    public FsPayParams getUsPayParams() {
        return this.usPayParams;
    }

    public Map getUsRoleExts() {
        return this.usRoleExts;
    }

    public boolean isBuglyInitSuccess() {
        return this.buglyInitSuccess;
    }

    public boolean isLogoutState() {
        return this.logoutState;
    }

    /**
     * Returns the stored int, 0 unless setReview changed it.
     */
    public int isReview() {
        return this.review;
    }

    public boolean isSdkInitFinished(String sdkName) {
        // Boolean.TRUE.equals gives false for both a missing entry and a false entry, so only a
        // finished report yields true.
        return Boolean.TRUE.equals(this.sdkInitStates.get(sdkName));
    }

    public boolean isShowErrTip() {
        // False until init parameters are stored.
        return this.usInitParams != null ? this.usInitParams.showErrTip : false;
    }

    public boolean isShowLoadingDialog() {
        // Always true; no field in this class affects it.
        return true;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccountID(int accountID) {
        this.accountID = accountID;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAdapterHelperCallback(IAdapterHelperCallback adapterHelperCallback) {
        this.adapterHelperCallback = adapterHelperCallback;
    }

    public void setBiCreative(String biCreative) {
        this.biCreative = biCreative;
    }

    public void setBuglyInitSuccess(boolean buglyInitSuccess) {
        this.buglyInitSuccess = buglyInitSuccess;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public void setFsApplication(Application application) {
        this.fsApplication = application;
    }

    public void setFsApplicationContext(Context context) {
        this.fsApplicationContext = context;
    }

    public void setFsRealRequestUrl(String fsRealRequestUrl) {
        this.fsRealRequestUrl = fsRealRequestUrl;
    }

    public void setFusionToken(String fusionToken) {
        this.fusionToken = fusionToken;
    }

    public void setGameData(Map map) {
        this.gameData = map;
    }

    public void setLogoutState(boolean logoutState) {
        this.logoutState = logoutState;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public void setSdkAdapterUid(String sdkAdapterUid) {
        this.sdkAdapterUid = sdkAdapterUid;
    }

    public void setSdkInitFailed(String sdkName) {
        // Overwrites any earlier state for that name, so the last report wins; for example
        // finished then failed reads as not finished.
        this.sdkInitStates.put(sdkName, false);
    }

    public void setSdkInitFinished(String sdkName) {
        this.sdkInitStates.put(sdkName, true);
    }

    public void setSdkUserLoginRet(ApiLoginAccount apiLoginAccount) {
        // Accepts null, after which getSdkUserLoginRet returns null.
        this.sdkUserLoginRet = apiLoginAccount;
    }

    public void setUsGameRoleInfo(GameRoleInfo gameRoleInfo) {
        this.usGameRoleInfo = gameRoleInfo;
    }

    public void setUsInitParams(FsInitParams fsInitParams) {
        this.usInitParams = fsInitParams;
    }

    public void setUsListener(FusionSDKListener fusionSDKListener) {
        this.usListener = fusionSDKListener;
    }

    public void setUsLoginExts(Map map) {
        this.usLoginExts = map;
    }

    public void setUsOrderInfo(FsOrderInfo fsOrderInfo) {
        this.usOrderInfo = fsOrderInfo;
    }

    public void setUsPayExts(Map map) {
        this.usPayExts = map;
    }

    public void setUsPayParams(FsPayParams fsPayParams) {
        this.usPayParams = fsPayParams;
    }

    public void setUsRoleExts(Map map) {
        this.usRoleExts = map;
    }
}
