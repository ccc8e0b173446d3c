/*
 * Base class for request objects: its constructor copies game, device and session identifiers from
 * the MKSDK singleton into fields, and getSignWith turns a parameter map into RequestParams
 * carrying an MD5 "sign" entry. The signature covers the keys sorted in natural string order, each
 * non-null value joined as key=value with no separator, followed by the SDK's API key. Except
 * getRandomStr, the getters read the singleton again on every call rather than returning the
 * stored fields.
 */
package com.mk.sdk.models.request;

import com.loopj.android.http.RequestParams;
import com.mk.sdk.MKSDK;
import com.mk.sdk.utils.biz.MKBizUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class MKBaseRequset {

    private String sdkVersion = "1.0.35";
    private int gameId;
    private int subGameId;
    private int platformId = 2;
    private String imei;
    private String mac;
    private String spkgId;
    private String token;
    private String devId;
    private String androidId;
    private String method;
    private String randomStr = "";

    public MKBaseRequset() {
        this.gameId = getGameId();
        this.subGameId = getSubGameId();
        this.imei = getImei();
        this.mac = getMac();
        this.spkgId = getSpkgId();
        this.token = getToken();
        this.devId = getDevId();
        this.androidId = getAndroidId();
    }

    public String getAndroidId() {
        return MKBizUtils.md5(MKSDK.getInstance().getAndroidId());
    }

    /**
     * devId is the MD5 of the IMEI, not of a separate device identifier.
     */
    public String getDevId() {
        return MKBizUtils.md5(MKSDK.getInstance().getImei());
    }

    public int getGameId() {
        return MKSDK.getInstance().getGameId();
    }

    public String getImei() {
        return MKSDK.getInstance().getImei();
    }

    public String getMac() {
        return MKSDK.getInstance().getMac();
    }
    public String getRandomStr() {
        return randomStr;
    }

    public RequestParams getSignWith(Map<String, String> params) {
        RequestParams result = new RequestParams();
        //签名
        Set<String> keys = params.keySet();
        //把参数加入result，并保存key
        ArrayList keylist = new ArrayList();
        for (String key : keys
                ) {
            // Every key is sent, including those whose value is null, but only non-null values
            // enter the signed string.
            result.put(key, (Object) params.get(key));
            keylist.add(key);
        }

        //对参数进行排序
        Collections.sort(keylist);
        String signstr = "";
        for (Object key : keylist
                ) {

            String value = params.get(key);
            if (value != null)
                signstr = signstr + key + "=" + value;
        }
        signstr = signstr + MKSDK.getInstance().getApiKey();
        String sign = MKBizUtils.md5(signstr);

        // Put after the loop, so a caller-supplied "sign" entry still enters the hash but its
        // value in the result is replaced here.
        result.put("sign", sign);

        return result;
    }

    public String getSpkgId() {
        return MKSDK.getInstance().getSpkgId();
    }

    public int getSubGameId() {
        return MKSDK.getInstance().getSubGameId();
    }

    public String getToken() {
        // Prefers the current user's token; when that token is empty it returns this object's own
        // token field.
        return MKSDK.getInstance().getCurrentUser().getToken().isEmpty() ? this.token : MKSDK.getInstance().getCurrentUser().getToken();
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }
}
