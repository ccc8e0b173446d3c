/*
 * Delivers a channel init result on the UI thread. On success it hands over to the Fusion SDK init
 * flow with the game's listener; on failure it reports a channel-type error with the channel's
 * code and message.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.helper.SdkFlowHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

final class InitResultRunnable implements Runnable
{

    final BaseAdapter adapter;
    final boolean initSuccess;
    final int code;
    final String message;

    InitResultRunnable(BaseAdapter adapter, boolean isSuccess, int code, String message)
    {
        this.adapter=adapter;
        this.initSuccess=isSuccess;
        this.code=code;
        this.message=message;
    }

    @Override
    public final void run()
    {
        MkLog.i("afterInitSDK,isInitSuccess="+initSuccess);
        FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
        // When no listener is registered, neither outcome is delivered, and only the log line
        // above records it.
        if(listener!=null){

            if(initSuccess){// 初始化成功
                SdkFlowHelper.initFusionSdk(adapter.appActivity, listener);

            }else{// 初始化失败
                listener.onInitFailed(FusionErrType.TYPE_CHANNEL, code, message);
            }
        }
    }
}
