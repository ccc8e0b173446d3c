package com.welbelix.h5.nativesdk.util;

import android.app.Activity;
import android.content.DialogInterface;

/*
渠道初始化失败提示框“确定”：退出游戏，由玩家重新打开
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    ConfirmClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
        System.exit(0);
    }
}
