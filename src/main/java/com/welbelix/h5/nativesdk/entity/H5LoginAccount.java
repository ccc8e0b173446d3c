/*
 * Collects login results into both private fields and the accountDetail map, and serializes the
 * map to a JSON string. Each setter writes its field and a map key of the same name. Only values
 * set through a setter, plus extendMessage, reach toJsonObjectStr.
 */
package com.welbelix.h5.nativesdk.entity;

import com.welbelix.h5.nativesdk.util.CommonUtils;

import java.util.HashMap;

/**
 * 登陆成功后对需要返回的数据进行封装
 *
 */
public class H5LoginAccount {

    private String userId = ""; //用户id
    private String token = ""; //token
    private String status = ""; //登录状态
    private String message = ""; //消息提示
    private String channelName = ""; //渠道名称
    private String channelUid = ""; //渠道uid
    private String extendMessage = "";

    /**
     * Public and raw-typed. Entries put here directly bypass the fields, so getStatus would not
     * see them.
     */
    public HashMap accountDetail = new HashMap();

    /**
     * Seeds extendMessage with "", so that key is present even if setExtendMessage is never
     * called.
     */
    public H5LoginAccount() {
        accountDetail.put("extendMessage", extendMessage);
    }

    public String getStatus() {
        return status;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
        this.accountDetail.put("channelName", channelName);
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
        this.accountDetail.put("channelUid", channelUid);
    }

    public void setExtendMessage(String extendMessage) {
        this.extendMessage = extendMessage;
        this.accountDetail.put("extendMessage", extendMessage);
    }

    public void setMessage(String message) {
        this.message = message;
        this.accountDetail.put("message", message);
    }

    public void setStatus(String status) {
        this.status = status;
        this.accountDetail.put("status", status);
    }

    public void setToken(String token) {
        this.token = token;
        this.accountDetail.put("token", token);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        this.accountDetail.put("userId", userId);
    }

    /**
     * The JSON contains only the keys currently in accountDetail.
     */
    public String toJsonObjectStr() {
        return CommonUtils.mapToJson(accountDetail);
    }
}
