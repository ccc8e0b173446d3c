/*
 * First-run entry screen with three buttons. Each button finishes this screen and opens another
 * one with the push animation. The one-key button passes RegisterType 2 to MKRegisterActivity, the
 * phone button passes CodeType 1 to MKPhoneLoginActivity, and the login button passes no extras.
 */
package com.mk.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.ui.activity.users.MKRegisterActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

/*
 * 第一次登录：一键注册、手机注册、账号登录
 * */

public class MKMainActivity extends MKBaseActivity {

    Button _oneKeyRegisterBtn;
    Button _phoneRegisterBtn;
    Button _userLoginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and view ids are looked up by name at runtime through MKResourceHelper. The
        // names here must match the packaged resources exactly, or the views found below will not
        // be the buttons expected.
        setContentView(MKResourceHelper.getResourcesByIdentifier(MKMainActivity.this, MKResourceHelper.ResourceType.LAYOUT, "mk_main_layout"));

        _oneKeyRegisterBtn = (Button) findViewById(MKResourceHelper.getResourcesByIdentifier(MKMainActivity.this, MKResourceHelper.ResourceType.ID, "mk_onekeyregister_button"));
        _phoneRegisterBtn = (Button) findViewById(MKResourceHelper.getResourcesByIdentifier(MKMainActivity.this, MKResourceHelper.ResourceType.ID, "mk_phoneregister_button"));
        _userLoginBtn = (Button) findViewById(MKResourceHelper.getResourcesByIdentifier(MKMainActivity.this, MKResourceHelper.ResourceType.ID, "mk_userlogin_button"));

        // 一键注册：注册界面填入随机账号和密码（键名带尾随空格，与 MKRegisterActivity 读取的一致）
        _oneKeyRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MKMainActivity.this, MKRegisterActivity.class);
                intent.putExtra("RegisterType ", 2);
                // finish is called before startActivity so this entry screen leaves the back
                // stack, and pressing back on the next screen does not return here. The new screen
                // still starts, because finish only schedules destruction.
                finish();
                startActivity(intent);
                // Comes after startActivity in all three handlers; keep that order when adding
                // another option.
                MKUIUtils.pushViewAnim(MKMainActivity.this);
            }
        });

        // 手机注册：输入手机号，再到验证码界面注册
        _phoneRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MKMainActivity.this, MKPhoneLoginActivity.class);
                // The value 1 is what marks this as registration for MKPhoneLoginActivity. This
                // key has no trailing space, unlike RegisterType.
                intent.putExtra("CodeType", 1);
                finish();
                startActivity(intent);
                MKUIUtils.pushViewAnim(MKMainActivity.this);
            }
        });

        // 账号登录
        _userLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MKMainActivity.this, MKLoginActivity.class);
                finish();
                startActivity(intent);
                MKUIUtils.pushViewAnim(MKMainActivity.this);
            }
        });
    }
}
