/*
 * Builds signed form requests to the FusionSDK backend. Each public method fills a map from
 * getCommonParams or getUserParams. request() then adds a signature, encodes the map as a sorted
 * form body and posts it through HttpClient with an ApiRequestCallback. That callback turns the
 * raw reply into a state, a message and a map, and posts them to the main looper. pay, payNotify
 * and submitGameData also send the account id and token stored in UsLocalSaveHelper at call time.
 */
package com.welbelix.fusionsdk.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.resource.text.StringResource;
import com.welbelix.fusionsdk.util.AppVersionUtil;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * FusionSDK后台接口
 * 请求地址为 MkUtil.getFusionSDKRealUrl() + 接口路径，参数以表单提交，并用配置的apikey签名：
 * 参数按key排序后拼成 key=value...，末尾拼上apikey，取md5 作为 sign
 * 返回的json用 MkUtil.getMap4RequestResponseJsonStr 解析，errorCode 为状态(0成功)，errorMsg 为提示，
 * 结果统一切换到UI线程回调
 */
public final class ApiManager {
    /**
     * request() appends each path to MkUtil.getFusionSDKRealUrl(). For example, PATH_INIT yields
     * that base followed by /fusion/init.
     */
    static final String PATH_INIT = "/fusion/init";
    static final String PATH_LOGIN = "/fusion/login";
    static final String PATH_PAY = "/fusion/pay";
    static final String PATH_PAY_NOTIFY = "/fusion/payNotify";
    static final String PATH_SUBMIT_DATA = "/fusion/submitData";
    static final String PATH_CHANNEL_UID = "/fusion/channelUid";

    // 请求索引
    static final int INDEX_INIT = 1;
    /**
     * Each index is passed to HttpClient and handed back to ApiRequestCallback. The callback only
     * writes it to the debug log.
     */
    static final int INDEX_LOGIN = 2;
    static final int INDEX_PAY = 3;
    static final int INDEX_PAY_NOTIFY = 4;
    static final int INDEX_SUBMIT_DATA = 5;
    static final int INDEX_CHANNEL_UID = 6;

    // 网络请求失败或返回内容无法解析时的状态码
    static final int STATE_REQUEST_FAILED = 40001;

    /**
     * Created by the first getInstance call. The private constructor keeps other code from
     * creating more instances.
     */
    private static ApiManager instance;

    private ApiManager() {
    }

    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * 初始化，返回版本和更新信息
     */
    public void init(Activity activity, IFusionRequestCallback callback) {
        // init starts from the common parameters, so it sends no userId or token.
        Map<String, String> params = getCommonParams();
        params.put("packageName", activity.getPackageName());
        params.put("versionName", AppVersionUtil.getVersionName(activity));
        params.put("versionCode", MkUtil.getApkVerionCode(activity, activity.getPackageName()));
        params.put("deviceId", UsStatUtil.getPhoneIMEI(activity));
        request(PATH_INIT, INDEX_INIT, params, callback);
    }

    /**
     * 渠道登录成功后，用渠道账号信息登录FusionSDK
     */
    public void loginWithAccount(Activity activity, ApiLoginAccount account, IFusionRequestCallback callback) {
        Map<String, String> params = getCommonParams();
        // MkUtil serializes the whole account map to one JSON string. The signature therefore
        // covers it as a single accountDetail value.
        params.put("accountDetail", MkUtil.getJsonStr4Map(account.accountDetail));
        params.put("deviceId", UsStatUtil.getPhoneIMEI(activity));
        request(PATH_LOGIN, INDEX_LOGIN, params, callback);
    }

    /**
     * 向FusionSDK下单，返回 orderId 和 notifyUrl
     */
    public void pay(Activity activity, FsPayParams payParams, GameRoleInfo roleInfo, IFusionRequestCallback callback) {
        // If any getter below returns null, that field is dropped from both the signature and the
        // body, because getSign and getRequestStr skip null values.
        Map<String, String> params = getUserParams();
        params.put("payMoney", payParams.getPayMoneyString());
        params.put("goodsId", payParams.getGoodsId());
        params.put("goodsName", payParams.getGoodsName());
        params.put("goodsDesc", payParams.getGoodsDesc());
        params.put("goodsCount", String.valueOf(payParams.getGoodsCount()));
        params.put("cpOrderId", payParams.getCpOrderId());
        params.put("cpNotifyUrl", payParams.getCpNotifyUrl());
        params.put("cpExt", payParams.getCpExt());
        params.put("exchangeGoldRate", String.valueOf(payParams.getExchangeGoldRate()));
        params.put("payType", String.valueOf(payParams.getPayType()));
        params.put("isSandbox", String.valueOf(payParams.getIsSandbox()));
        params.put("roleId", roleInfo.getRoleID());
        params.put("roleName", roleInfo.getRoleName());
        params.put("roleLevel", String.valueOf(roleInfo.getRoleLevel()));
        params.put("serverId", String.valueOf(roleInfo.getServerID()));
        params.put("serverName", roleInfo.getServerName());
        // payExts is sent only when UsLocalSaveHelper holds a map. Otherwise the key is absent,
        // not empty.
        if (UsLocalSaveHelper.getInstance().getUsPayExts() != null) {
            params.put("payExts", MkUtil.getJsonStr4Map(UsLocalSaveHelper.getInstance().getUsPayExts()));
        }
        request(PATH_PAY, INDEX_PAY, params, callback);
    }

    /**
     * 渠道支付成功后通知FusionSDK后台
     */
    public void payNotify(Activity activity, FsOrderInfo orderInfo, JSONObject respData, IFusionRequestCallback callback) {
        Map<String, String> params = getUserParams();
        params.put("orderId", orderInfo.getUsBillNo());
        params.put("payMoney", orderInfo.getPayMoneyString());
        // A null channel response becomes an empty string, so channelData is always present and
        // signed.
        params.put("channelData", respData != null ? respData.toString() : "");
        request(PATH_PAY_NOTIFY, INDEX_PAY_NOTIFY, params, callback);
    }

    /**
     * 提交游戏角色数据
     */
    public void submitGameData(Activity activity, GameRoleInfo roleInfo, IFusionRequestCallback callback) {
        Map<String, String> params = getUserParams();
        params.put("metric", roleInfo.getDataTypeStr());
        // dataType is MkUtil's numeric code for the role info, while metric is the role info's
        // type name.
        params.put("dataType", String.valueOf(MkUtil.getFusionSDKRoleRealType(roleInfo)));
        params.put("roleId", roleInfo.getRoleID());
        params.put("roleName", roleInfo.getRoleName());
        params.put("roleLevel", String.valueOf(roleInfo.getRoleLevel()));
        params.put("vipLevel", String.valueOf(roleInfo.getVipLevel()));
        params.put("serverId", String.valueOf(roleInfo.getServerID()));
        params.put("serverName", roleInfo.getServerName());
        params.put("data", roleInfo.getJsonData());
        request(PATH_SUBMIT_DATA, INDEX_SUBMIT_DATA, params, callback);
    }

    /**
     * 根据FusionSDK账号id获取渠道uid
     */
    public void getChannelUid(Activity activity, String accountGuid, IFusionRequestCallback callback) {
        // Uses common parameters only. userId here is the supplied account guid, not the stored
        // account id, and no token is sent.
        Map<String, String> params = getCommonParams();
        params.put("userId", accountGuid);
        request(PATH_CHANNEL_UID, INDEX_CHANNEL_UID, params, callback);
    }

    /**
     * 所有接口都带的参数
     */
    private static Map<String, String> getCommonParams() {
        // Each call builds a new map, because request() later puts sign into it and callers add
        // their own fields.
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameId", String.valueOf(MkUtil.getFusionSDKGameID()));
        params.put("subGameId", String.valueOf(MkUtil.getFusionSDKSubGameID()));
        params.put("channelId", String.valueOf(MkUtil.getFusionSDKChannelID()));
        params.put("sdkName", UsLocalSaveHelper.getInstance().getSdkName());
        params.put("sdkVersion", FusionSDK.getVersion());
        // time is taken per call, so two otherwise identical requests are signed over different
        // strings.
        params.put("time", String.valueOf(MkUtil.now()));
        return params;
    }

    /**
     * 登录后的接口带上账号id和token
     */
    private static Map<String, String> getUserParams() {
        Map<String, String> params = getCommonParams();
        // userId and token are read from UsLocalSaveHelper at this moment. A map already built
        // does not change if they change later.
        params.put("userId", String.valueOf(UsLocalSaveHelper.getInstance().getAccountID()));
        params.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
        return params;
    }

    /**
     * 签名：参数按key排序拼接 key=value，末尾拼上apikey，取md5；值为null的参数不参与签名也不提交
     */
    static String getSign(Map<String, String> params, String apiKey) {
        // String natural order is case-sensitive, so uppercase letters sort before lowercase ones.
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder signStr = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            // sign is excluded so a map that already holds one still hashes the same fields. Null
            // values are excluded to match getRequestStr, which also leaves them out of the body.
            if (value != null && !"sign".equals(key)) {
                signStr.append(key).append("=").append(value);
            }
        }
        // For example, gameId=7 and time=5 with apiKey abc hash the string gameId=7time=5abc. The
        // pairs are joined without any separator.
        signStr.append(apiKey);
        return MkUtil.stringToMD5(signStr.toString());
    }

    private static String getRequestStr(Map<String, String> params) {
        StringBuilder requestStr = new StringBuilder();
        try {
            // The TreeMap gives the same key order as getSign. The sign pair is included here,
            // because request() has already put it into params.
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (requestStr.length() > 0) {
                    requestStr.append("&");
                }
                // Keys and values are URL-encoded (for example, a space becomes +), whereas
                // getSign hashes the unencoded values.
                requestStr.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return requestStr.toString();
    }

    private void request(String path, int index, Map<String, String> params, IFusionRequestCallback callback) {
        // sign must be added after every other field, because getSign reads the map as it is at
        // this point. A field added afterwards would be sent but not covered by the signature.
        params.put("sign", getSign(params, MkUtil.getFusionSDKApiKey()));
        String url = MkUtil.getFusionSDKRealUrl() + path;
        MkLog.d("fusion request url=" + url + ", params=" + params);
        HttpClient.getInstance().post(url, index, getRequestStr(params), new ApiRequestCallback(callback));
    }

    /**
     * 把网络结果解析成 state, msg, map，并在UI线程中回调
     */
    static final class ApiRequestCallback implements MkRequestCallback {
        final IFusionRequestCallback callback;

        ApiRequestCallback(IFusionRequestCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onRequestCallback(int index, boolean success, String message) {
            MkLog.d("fusion response index=" + index + ", success=" + success + ", message=" + message);
            // The body is parsed only when the transport succeeded. A failed request, or a body
            // that MkUtil parses to null, is replaced by a map with errorCode 40001 and the
            // request-failed text.
            HashMap map = success ? MkUtil.getMap4RequestResponseJsonStr(message) : null;
            if (map == null) {
                map = new HashMap();
                map.put("errorCode", STATE_REQUEST_FAILED);
                map.put("errorMsg", StringResource.getString("fs_msg_request_api_failed"));
            }
            int state = STATE_REQUEST_FAILED;
            try {
                // errorCode may arrive as a number or as text. String.valueOf followed by parseInt
                // accepts both. A map without errorCode yields the text null, parseInt throws, and
                // state stays 40001 while errorMsg is still passed on.
                state = Integer.parseInt(String.valueOf(map.get("errorCode")));
            } catch (Exception e) {
                MkLog.e("errorCode is missing, " + e.getMessage(), e);
            }
            Object errorMsg = map.get("errorMsg");
            final int resultState = state;
            // A missing errorMsg is passed on as an empty string, not null.
            final String resultMsg = errorMsg != null ? String.valueOf(errorMsg) : "";
            // The map passed on is never null, which is why callbacks such as FusionInitCallback
            // read it without a check.
            final Map resultMap = map;
            // Posting to the main looper runs every IFusionRequestCallback on the UI thread,
            // whichever thread delivered the network result.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFusionSDKRequestCallback(resultState, resultMsg, resultMap);
                }
            });
        }
    }
}
