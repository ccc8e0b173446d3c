/*
 * Forwards login, registration and payment events to TrackingIO, one static call each, with every
 * payment tagged with the fixed CNY currency. The two reportPay overloads separate the start of a
 * payment, which has no pay type, from its completion, which carries one.
 */
package com.welbelix.fusionsdk.util;

import com.reyun.sdk.TrackingIO;

/**
 * 账号和充值上报(热云 TrackingIO)，金额单位元，币种人民币
 */
public class PayReporter {
    private static final String CURRENCY = "CNY";

    /**
     * 登录成功
     */
    public static void reportLogin(String accountId) {
        TrackingIO.setLoginSuccessBusiness(accountId);
    }

    /**
     * 新账号注册
     */
    public static void reportRegister(String accountId) {
        TrackingIO.setRegisterWithAccountID(accountId);
    }

    /**
     * 下单成功，开始支付
     */
    public static void reportPay(String orderId, float payMoney) {
        // The pay type is sent as an empty string for the start event.
        TrackingIO.setPaymentStart(orderId, "", CURRENCY, payMoney);
    }

    /**
     * 支付成功
     */
    public static void reportPay(String orderId, String payType, float payMoney) {
        TrackingIO.setPayment(orderId, payType, CURRENCY, payMoney);
    }
}
