/*
 * Runs on the UI thread to continue a channel login. It reads the stored channel name and calls
 * the four-argument afterLoginSDK with appActivity and a null callback, so the backend login
 * result ends at the FusionSDKListener.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.MkLog;

final class LoginResultRunnable implements Runnable
{

    final BaseAdapter adapter;
    final ApiLoginAccount account;

    LoginResultRunnable(BaseAdapter adapter, ApiLoginAccount result)
    {
        this.adapter=adapter;
        this.account=result;
    }

    @Override
    public final void run()
    {
        MkLog.i("afterLoginSDK");
        String channelName = UsLocalSaveHelper.getInstance().getChannelName();
        adapter.afterLoginSDK(adapter.appActivity,account,channelName,null);

    }
}
