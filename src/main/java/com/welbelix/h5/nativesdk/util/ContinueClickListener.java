/*
 * Only dismisses the dialog; the button index is ignored and the game carries on.
 */
package com.welbelix.h5.nativesdk.util;

import android.content.DialogInterface;

/*
退出确认框“再玩一会”：关闭对话框，继续游戏
 */
final class ContinueClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
