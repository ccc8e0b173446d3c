/*
 * Receives FusionSDK callbacks and turns them into the channel's base-class results: init state,
 * the login account, and the logout and pay results. Login and logout failures are also logged and
 * shown as toasts. A successful exit finishes the activity and ends the process.
 */
package com.welbelix.h5.nativesdk.channel;

import android.app.Activity;
import android.widget.Toast;

import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.h5.nativesdk.base.BaseChannelSdk;
import com.welbelix.h5.nativesdk.entity.H5LoginAccount;
import com.welbelix.h5.nativesdk.util.Logger;

public final class FusionListener implements FusionSDKListener {

    private Activity activity;
    private BaseChannelSdk channel;

    public FusionListener(Activity activityParam, BaseChannelSdk channelParam) {
        activity = activityParam;
        channel = channelParam;
    }


    /**
     * Always logs the message as an error; the toast is shown only while the activity exists and
     * is not finishing.
     */
    private void showToast(String msg) {
        Logger.error(msg);
        if (activity != null && !activity.isFinishing()) {
            try {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                Logger.logError(ex.getMessage(), ex);
            }
        }

    }

    @Override
    public final void onInitSuccess(String message) {
        channel.setInitState(true, message);
    }

    @Override
    public final void onInitFailed(int code, int subCode, String message) {
        channel.setInitState(false, message);
    }

    @Override
    public final void onLoginSuccess(String extra, LoginUserInfo loginUser) {
        // The floating view is shown before the login result is passed on.
        channel.showFloatView(activity, true);
        H5LoginAccount  account = new H5LoginAccount();
        account.setStatus("");
        account.setMessage("");
        // The numeric account ID becomes the user ID string. The channel name comes from the SDK's
        // local save helper rather than from the login info.
        account.setUserId(String.valueOf(loginUser.getAccountID()));
        account.setToken(loginUser.getAccessToken());
        account.setChannelName(UsLocalSaveHelper.getInstance().getChannelName());
        account.setChannelUid(loginUser.getChannelUID());
        channel.onLoginResult("", "", account);
    }

    @Override
    public final void onLoginFailed(String extra, int code, int subCode, String message) {
        // Concatenating with "" turns a null message into the text "null".
        showToast("" + message);
        // A failed login is reported as a fresh, unfilled H5LoginAccount.
        channel.onLoginResult("", "", new H5LoginAccount());
    }

    @Override
    public final void onLogoutSuccess() {
        try {
            channel.onLogoutResult("", "");
        } catch (Exception ex) {
            this.showToast("" + ex.getMessage());
        }
    }

    @Override
    public final void onLogoutFailed(int code, int subCode, String message) {
        showToast("" + message);
    }

    @Override
    public final void onPaySuccess() {
        channel.onIapResult("", "");
    }

    @Override
    public final void onPayFailed(int code, int subCode, String message) {
        channel.onIapResult("", ""); 
    }

    @Override
    public final void onExitSuccess() {
        // Finishing the activity and then calling System.exit(0) ends the whole process, not just
        // the screen.
        activity.finish();
        System.exit(0);
    }

    @Override
    public final void onExtendResult(int code, String result) {

    }

    @Override
    public final void onCallExtMethodResult(String methodName, boolean success, Object... results) {

    }
}
