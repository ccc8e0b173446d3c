/*
 * Exit confirmation dialog. The close icon and the cancel button share one listener, and the exit
 * button has its own. Each closes the dialog and then reports the choice through MKSDK's exit
 * callback: true to quit, false to stay.
 */
package com.mk.sdk.ui.activity.other;

import android.os.Bundle;
import android.view.View;

import com.mk.sdk.MKSDK;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.MKResourceHelper;

/*
 * 退出游戏：退出或继续游戏，结果交给 MKSDK.getSdkExitCallback()
 * */

public class MKExitActivity extends MKBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_exitdialog_layout"));

        View cancelImg = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_exit_cancel_img"));
        View cancelBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_exit_cancel_btn"));
        View exitBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_exit_btn"));

        // 关闭和继续游戏：不退出
        View.OnClickListener stayListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is issued first, so the game's handler runs after this dialog has already
                // been told to close.
                finish();
                // getSdkExitCallback must be set before this screen opens. If it returns null, the
                // call fails here after finish has already run.
                MKSDK.getInstance().getSdkExitCallback().exit(false);
            }
        };
        cancelImg.setOnClickListener(stayListener);
        cancelBtn.setOnClickListener(stayListener);

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MKSDK.getInstance().getSdkExitCallback().exit(true);
            }
        });
    }
}
