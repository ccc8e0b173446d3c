package com.mk.sdk.common;

/**
 * SDK 日志开关：MKBizUtils 的三个日志方法各读一个。
 */
public class MKMacro {
    //通用日志 (MKBizUtils.mLogE)
    public static boolean ISMKLOG = true;
    //管理器日志 (MKBizUtils.mkManagerLogE)
    public static boolean ISMKMANAGERLOG = true;
    //内部日志 (MKBizUtils.mkPrivateLogE)
    public static boolean ISMKPRIVATELOG = true;
}
