/*
 * Reports the outcome of a game-data submission to the backend. It logs the result through
 * SdkFlowHelper and shows the tip dialog labelled Fusion with the captured metric and content.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.Map;

/**
 * 提交游戏数据到FusionSDK后台的结果：记日志，调试时弹出提示框
 */
final class SubmitGameDataCallback implements IFusionRequestCallback {

    final Activity activity;
    // GameRoleInfo 的数据是静态的，提交时先记下 metric 和内容
    final String metric;
    final String jsonData;

    SubmitGameDataCallback(GameRoleInfo roleInfo, Activity activity) {
        this.activity = activity;
        this.metric = roleInfo.getDataTypeStr();
        this.jsonData = roleInfo.getJsonData();
    }

    @Override
    public final void onFusionSDKRequestCallback(int state, String msg, Map maps) {
        // Only state 0 counts as success. Any other code is logged and shown as a failed
        // submission, including ApiManager's 40001 for a failed or unparseable request.
        boolean isSuccess = state == 0;
        SdkFlowHelper.logSubmitResult(isSuccess, state, msg, metric);
        MkUtil.showSubmitDataTipDialog(activity, "Fusion", metric, MkUtil.getSubmitDataTipContent(jsonData), isSuccess);
    }
}
