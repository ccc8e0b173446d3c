/*
 * Inherits ExitClickListener unchanged, so confirming dismisses the dialog, finishes the activity
 * and ends the process.
 */
package com.welbelix.h5.nativesdk.util;

import android.app.Activity;

/*
渠道初始化失败提示框“确定”：同“退出游戏”，结束页面并退出进程，由玩家重新打开
 */
final class ConfirmClickListener extends ExitClickListener {
    ConfirmClickListener(Activity activity) {
        super(activity);
    }
}
