/*
 * Receives FusionSDK result callbacks and reports each as a short Toast on the activity passed in
 * at construction. Failures go through showErrTip, which also logs via MkLog and appends the error
 * type description, code and message. A successful logout starts a new login at once, and a
 * successful exit finishes the activity and ends the process.
 */
package com.welbelix.sdkdemo;

import android.app.Activity;
import android.widget.Toast;

import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

public class SDKDemoListener implements FusionSDKListener {
    private Activity _activity;

    public SDKDemoListener(Activity activity) {
        _activity = activity;
    }

    private void showErrTip(String tip) {
        MkLog.e(tip);

        // The message is logged in every case; the Toast is skipped when there is no activity or
        // it is finishing.
        if (_activity != null && !_activity.isFinishing()) {
            try {
                Toast.makeText(_activity, tip, Toast.LENGTH_SHORT).show();
            } catch (Exception err) {
                MkLog.e(err.getMessage(), err);
            }
        }
    }

    private void showErrTip(String tip, int errType, int errStatus, String errMsg) {
        // For tip "X", status 5 and message "m", this shows "X：type=" plus the SDK's description
        // of the type, then ",errCode=5,errMsg=m".
        showErrTip(tip + "：type=" + FusionErrType.getErrorDesc(errType) + ",errCode=" + errStatus + ",errMsg=" + errMsg);
    }

    private void showTip(String tip) {
        Toast.makeText(_activity, tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCallExtMethodResult(String methodName, boolean isSuccess, Object... results) {
        // Needs at least one non-null argument in results. Otherwise building the message throws.
        showTip("onCallExtMethodResult：methodName=" + methodName + ",msg=" + isSuccess + ",result=" + results[0].toString());
    }

    @Override
    public void onExitSuccess() {
        showTip("调用Exit函数成功");
        _activity.finish();
        // finish runs first, then System.exit ends the whole process.
        System.exit(0);
    }

    @Override
    public void onExtendResult(int status, String msg) {
        // Reported through the error path whatever the status value is.
        showErrTip("ExtendResult：type=" + status + ",msg=" + msg);
    }

    @Override
    public void onInitFailed(int type, int status, String msg) {
        showErrTip("(>_<)调用Init函数失败", type, status, msg);
    }

    @Override
    public void onInitSuccess(String msg) {
        showTip("调用init函数成功,msg:" + msg);
    }

    @Override
    public void onLoginFailed(String channelName, int type, int status, String msg) {
        showErrTip("(>_<)调用login函数失败,platformName=" + channelName, type, status, msg);
    }

    @Override
    public void onLoginSuccess(String channelName, LoginUserInfo loginUserInfo) {
        showTip("调用login函数成功,platformName=" + channelName + "\r\n,LoginUserInfo=" + loginUserInfo.toString());
    }

    @Override
    public void onLogoutFailed(int type, int status, String msg) {
        showErrTip("(>_<)调用Logout函数失败", type, status, msg);
    }

    @Override
    public void onLogoutSuccess() {
        showTip("调用Logout函数成功，接下来调用login函数");
        try {
            FusionSDKUtils.login();
        } catch (Exception e) {
            showErrTip("onLogoutSuccess失败", 1, -1, e.getMessage());
        }
    }

    @Override
    public void onPayFailed(int type, int status, String msg) {
        showErrTip("(>_<)调用充值失败", type, status, msg);
    }

    @Override
    public void onPaySuccess() {
        showTip("调用充值成功");
    }
}
