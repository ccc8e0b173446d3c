/*
 * Holds a channel's login fields in a raw HashMap. The no-argument constructor starts with an
 * empty map. The other constructor stores the given map as is. ApiManager later serializes the map
 * to JSON.
 */
package com.welbelix.fusionsdk.entity;

import java.util.HashMap;

/**
 * 渠道登录成功后返回的账号信息，原样提交给 FusionSDK 后台登录
 */
public class ApiLoginAccount {
    /** 渠道返回的账号字段，如 userId、token */
    public HashMap accountDetail;

    public ApiLoginAccount() {
        accountDetail = new HashMap();
    }

    public ApiLoginAccount(HashMap accountDetail) {
        this.accountDetail = accountDetail;
    }
}
