/*
 * Carries an extension result code and message to the stored listener's onExtendResult, or logs an
 * error if no listener is stored.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

// 渠道扩展结果在UI线程中通知游戏
final class ExtendRunnable implements Runnable {

    final int code;
    final String message;

    ExtendRunnable(BaseAdapter adapter, int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        // Only the code is logged; the message is passed only to the game.
        MkLog.i("afterExtendSDK,code=" + code);
        FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
        // The listener is read from UsLocalSaveHelper when the runnable runs.
        if (listener != null) {
            listener.onExtendResult(code, message);
        } else {
            MkLog.e("afterExtendSDK，未设置SDK监听器,无法回调扩展结果");
        }
    }
}
