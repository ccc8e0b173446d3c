/*
 * Handles the "exit game" button by dismissing the dialog, finishing the activity and ending the
 * process.
 */
package com.welbelix.h5.nativesdk.util;

import android.app.Activity;
import android.content.DialogInterface;

/*
退出确认框“退出游戏”：结束页面并退出进程
 */
class ExitClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    ExitClickListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Final, so subclasses such as ConfirmClickListener reuse this exit sequence unchanged.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
        // Ends the whole process right after finish is called, so lifecycle callbacks that would
        // follow finish may not run.
        System.exit(0);
    }
}
