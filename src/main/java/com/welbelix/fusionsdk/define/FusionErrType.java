/*
 * Defines the int codes for the error source in failure callbacks. getErrorDesc maps each code to
 * display text, with a fallback for unknown codes.
 */
package com.welbelix.fusionsdk.define;

/**
 * 失败回调中的错误来源(type)
 */
public final class FusionErrType {
    /** FusionSDK 本地(客户端)的错误 */
    public static final int TYPE_LOCAL = 1;
    /** 渠道SDK返回的错误 */
    public static final int TYPE_CHANNEL = 2;
    /** FusionSDK 后台返回的错误 */
    public static final int TYPE_FUSION_SERVER = 3;

    /**
     * Private so that the class only serves as a holder of constants.
     */
    private FusionErrType() {
    }

    public static String getErrorDesc(int type) {
        switch (type) {
            case TYPE_LOCAL:
                return "本地错误";
            case TYPE_CHANNEL:
                return "渠道错误";
            case TYPE_FUSION_SERVER:
                return "聚合服务器错误";
            default:
                // An unlisted value such as 7 yields "未知错误(7)", with the number kept for
                // diagnosis.
                return "未知错误(" + type + ")";
        }
    }
}
