/*
 * When run, tells the listener stored in UsLocalSaveHelper that exit succeeded, or logs an error
 * if no listener is stored. It carries no data.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

// 渠道退出后在UI线程中通知游戏
final class ExitRunnable implements Runnable {

    ExitRunnable(BaseAdapter adapter) {
    }

    @Override
    public final void run() {
        MkLog.i("afterExitSDK");
        FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
        // Checked at run time, so a listener set after construction is still used.
        if (listener != null) {
            listener.onExitSuccess();
        } else {
            MkLog.e("afterExitSDK，未设置SDK监听器,无法回调退出结果");
        }
    }
}
