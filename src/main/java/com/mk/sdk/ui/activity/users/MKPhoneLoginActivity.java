/*
 * Collects a phone number and hands it on to MKCodeLoginActivity, keeping the next button enabled
 * only while the input has at least eleven characters. The caller's CodeType extra decides where
 * the back link leads and is passed on unchanged with the phone number. Both navigation paths
 * finish this screen as well as starting the next one.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKPhoneLoginActivity extends MKBaseActivity {

    LinearLayout _backLy;
    Button _loginBtn;
    EditText _phoneEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(MKPhoneLoginActivity.this, MKResourceHelper.ResourceType.LAYOUT, "mk_phonelogin_layout"));

        _backLy = (LinearLayout) findViewById(MKResourceHelper.getResourcesByIdentifier(MKPhoneLoginActivity.this, MKResourceHelper.ResourceType.ID, "mk_title_back_ly"));
        _loginBtn = (Button) findViewById(MKResourceHelper.getResourcesByIdentifier(MKPhoneLoginActivity.this, MKResourceHelper.ResourceType.ID, "mk_green_btn"));
        _phoneEt = (EditText) findViewById(MKResourceHelper.getResourcesByIdentifier(MKPhoneLoginActivity.this, MKResourceHelper.ResourceType.ID, "mk_phone_et"));
        // Starts disabled because the field begins empty and the watcher only reacts to later
        // edits.
        _loginBtn.setEnabled(false);
        // Defaults to 0 when the caller sent no CodeType; with 0 the back link does nothing.
        final int codeType = getIntent().getIntExtra("CodeType", 0);
        _phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Counts the raw length, spaces included; e.g. "1380013800" (10 chars) keeps the
                // button off, and one more digit turns it on.
                if (charSequence.toString().length() >= 11) {

                    _loginBtn.setEnabled(true);

                } else
                    _loginBtn.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        _backLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 returns to MKMainActivity, 3 to MKUserCenterActivity and 2 to MKLoginActivity;
                // any other value leaves the click without effect.
                if (codeType == 1) {
                    Intent intent = new Intent(MKPhoneLoginActivity.this, MKMainActivity.class);
                    finish();
                    startActivity(intent);
                    MKUIUtils.backViewAnim(MKPhoneLoginActivity.this);
                } else if (codeType == 3) {
                    Intent intent = new Intent(MKPhoneLoginActivity.this, MKUserCenterActivity.class);
                    finish();
                    startActivity(intent);
                    MKUIUtils.backViewAnim(MKPhoneLoginActivity.this);
                }else if (codeType == 2){
                    Intent intent = new Intent(MKPhoneLoginActivity.this, MKLoginActivity.class);
                    finish();
                    startActivity(intent);
                    MKUIUtils.backViewAnim(MKPhoneLoginActivity.this);
                }
            }
        });

        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed here, so the value passed on can be shorter than the
                // eleven characters the watcher counted.
                String phone = _phoneEt.getText().toString().trim();
                Intent intent = new Intent(MKPhoneLoginActivity.this, MKCodeLoginActivity.class);
                // Forwards the same codeType received from the caller, together with the trimmed
                // number under the phone key.
                intent.putExtra("CodeType", codeType);
                intent.putExtra("phone", phone);
                finish();
                startActivity(intent);
                MKUIUtils.pushViewAnim(MKPhoneLoginActivity.this);
            }
        });
    }
}
