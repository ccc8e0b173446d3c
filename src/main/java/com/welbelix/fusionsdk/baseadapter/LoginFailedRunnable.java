/*
 * Reports a channel login failure to the stored listener's onLoginFailed, passing the stored
 * channel name, the channel error source, the code and the message. It logs an error if no
 * listener is stored.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

// 渠道登录失败在UI线程中通知游戏，错误来源为渠道(2)
final class LoginFailedRunnable implements Runnable {

    final int code;
    final String message;

    LoginFailedRunnable(BaseAdapter adapter, int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        MkLog.i("afterLoginSDKFailed,code=" + code + ",msg=" + message);
        FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
        if (listener != null) {
            // The channel name is read when the runnable runs, so it reflects the latest value
            // saved in UsLocalSaveHelper.
            listener.onLoginFailed(UsLocalSaveHelper.getInstance().getChannelName(), FusionErrType.TYPE_CHANNEL, code, message);
        } else {
            MkLog.e("afterLoginSDKFailed，未设置SDK监听器,无法回调登录结果");
        }
    }
}
