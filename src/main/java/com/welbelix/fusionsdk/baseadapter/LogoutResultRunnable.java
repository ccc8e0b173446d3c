/*
 * Delivers a channel logout result on the UI thread. Third-party components are told of the logout
 * only on success, and in both cases the flow helper's startBackgroundTask receives the outcome,
 * code, message and current listener.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.helper.SdkFlowHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

final class LogoutResultRunnable implements Runnable
{

    final BaseAdapter adapter;
    final boolean logoutSuccess;
    final int code;
    final String message;

    LogoutResultRunnable(BaseAdapter adapter, boolean isSuccess, int code, String msg)
    {
        this.adapter=adapter;
        this.logoutSuccess=isSuccess;
        this.code=code;
        this.message=msg;
    }

    @Override
    public final void run()
    {
        MkLog.i("afterLogoutSDK,isSuccess="+logoutSuccess);

        if(logoutSuccess){

            ThirdComponentsUtil.getInstance().onUserLogout(adapter.appActivity);
        }

        // The listener is read when this runs, not when the result was posted, and it is passed on
        // without a null check.
        FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();

        SdkFlowHelper.startBackgroundTask(adapter.appActivity, logoutSuccess, code, message,listener);
    }
}
