package com.mk.sdk.models.biz;

/**
 * 支付通道：服务器 getPayWay 返回 2（威富通）或 3（爱贝网页）；爱贝 SDK 通道由游戏侧决定。
 */
public enum MKPayWay {
    PayWayByWFT,
    PayWayByIAPPPAY,
    PayWayByIAPPPAYSDK
}
