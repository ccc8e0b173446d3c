/*
 * Sends an order request to the Fusion backend, and PayRequestCallback handles the reply. A call
 * that comes within 1200 ms of the last accepted call is dropped and only logged.
 */
package com.welbelix.fusionsdk.pay;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.net.ApiManager;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * 此类封装了fusionSDK的向服务端下单的操作
 * 1200毫秒内的重复调用会被忽略，防止连续点击
 */
public final class PayLauncher
{
    /**
     * Time of the last accepted call, shared by all callers; it starts at 0, so the first call
     * always passes.
     */
    private static long lastPayTime = 0;

    public static void pay(final Activity activity, final FsPayParams payParams, final GameRoleInfo roleInfo)
    {
        long now= System.currentTimeMillis();
        // For example, with the last accepted call at 10000 ms, a call at 10800 gives 800 and is
        // dropped, while one at 11300 gives 1300 and goes ahead. A dropped call does not move
        // lastPayTime.
        if (now-lastPayTime<1200)
        {
            MkLog.d("频繁调用支付接口 请稍候重试");
            return;
        }

        // The clock is read again here rather than reusing now, and lastPayTime is stamped before
        // the request is sent.
        lastPayTime=System.currentTimeMillis();
        ApiManager.getInstance().pay(activity,payParams, roleInfo,
                new PayRequestCallback(payParams,roleInfo,activity));

    }
}
