package com.welbelix.fusionsdk.entity;

/**
 * FusionSDK.init 的初始化参数
 */
public class FsInitParams {
    /** 日志级别，0 时不输出 debug/info 日志 */
    public int logLevel = 1;
    /** 调试模式下是否弹出提交游戏数据的提示框 */
    public boolean showSubmitDataTipDialog = false;
    /** 是否提示错误信息 */
    public boolean showErrTip = false;
}
