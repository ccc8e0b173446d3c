package com.mk.sdk.models.biz;

/**
 * 支付方式细分：createOrder 对 WECHATPAY 发 payType 1，对 PayTypeByUnknow 发 0。
 */
public enum MKPayTypeMenu {
    WECHATPAY,
    ALIPAY,
    UNIONPAY,
    PayTypeByUnknow
}
