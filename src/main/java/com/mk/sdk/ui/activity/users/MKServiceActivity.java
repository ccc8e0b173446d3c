/*
 * Customer-service screen. It decodes MKUsersResponse from the "usersResponse" extra and fills
 * three rows: the phone number, the service QQ and the player QQ group. Any row whose value is
 * null or empty is hidden. The back control closes this screen, reopens MKUserCenterActivity and
 * plays the back animation.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

/*
 * 客服中心：显示服务器给的客服电话、客服QQ、玩家QQ群（用户中心传来的 usersResponse）
 * */

public class MKServiceActivity extends MKBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_service_layout"));

        View backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_title_back_ly"));
        // The extra must hold Gson JSON for MKUsersResponse. If it is missing, fromJson returns
        // null and the getter calls below fail.
        MKUsersResponse usersResponse = new Gson().fromJson(getIntent().getStringExtra("usersResponse"), MKUsersResponse.class);

        showRow("mk_sdk_servicephone_rl", "mk_sdk_servicephone_tv", usersResponse.getServiceMobile());
        showRow("mk_sdk_serviceqq_rl", "mk_sdk_serviceqq_tv", usersResponse.getQQServiceGroup());
        showRow("mk_sdk_playerqroup_rl", "mk_sdk_palyergroupqq_tv", usersResponse.getQQPlayerGroup());

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MKServiceActivity.this, MKUserCenterActivity.class);
                // Back starts a new MKUserCenterActivity instead of relying on the back stack, and
                // it finishes this screen first.
                MKServiceActivity.this.finish();
                MKServiceActivity.this.startActivity(intent);
                MKUIUtils.backViewAnim(MKServiceActivity.this);
            }
        });
    }

    // 服务器没有给出的一项不显示
    private void showRow(String rowName, String textName, String value) {
        View row = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, rowName));
        TextView textView = (TextView) findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, textName));
        textView.setText(value);
        // Visibility is set after setText, so a hidden row still holds its value. Both null and ""
        // count as not given and hide the row.
        row.setVisibility(value == null || value.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
