/*
 * Carries an ext method's name, its success flag and the result options. When run, it hands them
 * to the game listener stored in UsLocalSaveHelper, or logs an error if no listener is stored.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

// 渠道扩展方法的执行结果在UI线程中通知游戏
final class CallExtMethodRunnable implements Runnable {

    final String function;
    final boolean success;
    /**
     * Passed to the listener as the same array reference it received.
     */
    final Object[] options;

    CallExtMethodRunnable(BaseAdapter adapter, String function, boolean success, Object[] options) {
        this.function = function;
        this.success = success;
        this.options = options;
    }

    @Override
    public final void run() {
        MkLog.i("afterCallExtMethod,function=" + function + ",isSuccess=" + success);
        // The listener is looked up when run, not when constructed.
        FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
        if (listener != null) {
            listener.onCallExtMethodResult(function, success, options);
        } else {
            MkLog.e("afterCallExtMethod，未设置SDK监听器,无法回调扩展方法结果");
        }
    }
}
