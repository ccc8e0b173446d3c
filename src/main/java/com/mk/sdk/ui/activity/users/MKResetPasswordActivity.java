/*
 * Lets the user set a new password after a code step. The reset button stays disabled until the
 * password field holds at least six characters. Pressing it sends the phone, code and new password
 * from the launching intent to MKUsersManager.resetPassword. While the request runs, a loading
 * view is shown and all inputs are disabled; either callback hides it and re-enables them, and
 * success closes the screen. The back button reopens MKCodeLoginActivity with the code type and
 * phone.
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

import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKResetPasswordActivity extends MKBaseActivity {
	
	LinearLayout _backBtn;
	Button _loginBtn;
	EditText _passwordEt;
	MKLoadingView _loadingView;

	
	/**
	 * Toggles all three interactive views together so no second tap or edit can happen while a
	 * request is outstanding.
	 */
	private void setEnabled(boolean enabled) {
		_backBtn.setEnabled(enabled);
		_loginBtn.setEnabled(enabled);
		_passwordEt.setEnabled(enabled);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_resetpassword_layout"));
		_backBtn = (LinearLayout)findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_title_back_ly"));
		_loginBtn = (Button)findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_green_btn"));
		_passwordEt = (EditText)findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_password_et"));
		_loadingView = new MKLoadingView(this);
		_loadingView.hide();
		_loginBtn.setEnabled(false);
		_loginBtn.setText("重置密码");
		// Extras from the caller: codeType defaults to 0 when absent and is only passed on the
		// back path, while code and phone feed the reset request.
		final int codeType = getIntent().getIntExtra("CodeType", 0);
		final String code = getIntent().getStringExtra("code");
		final String phone = getIntent().getStringExtra("phone");
		_passwordEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Checks the whole current text on each change, so deleting from 6 to 5 characters
				// disables the button again.
				if (s.toString().length() >= 6) {
					_loginBtn.setEnabled(true);
				} else {
					_loginBtn.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code extra is not put on this intent, so returning to the code screen
				// carries only the type and phone.
				Intent intent = new Intent(MKResetPasswordActivity.this, MKCodeLoginActivity.class);
				intent.putExtra("CodeType", codeType);
				intent.putExtra("phone", phone);
				MKResetPasswordActivity.this.finish();
				MKResetPasswordActivity.this.startActivity(intent);
				MKUIUtils.backViewAnim(MKResetPasswordActivity.this);
			}
		});
		_loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_loadingView.show();
				setEnabled(false);
				// The password is sent as typed, without trimming.
				String password = _passwordEt.getText().toString();
				MKUsersManager.resetPassword(phone, code, password, new MKCallback.IMKResetPasswordCallback() {
					@Override
					public void resetSuccess() {
						_loadingView.hide();
						setEnabled(true);
						// Finishes before the toast; the toast still uses this activity as its
						// context.
						MKResetPasswordActivity.this.finish();
						MKUIUtils.showToast(MKResetPasswordActivity.this, "重置密码成功");
					}
					
					@Override
					public void managerFail(String msg) {
						_loadingView.hide();
						setEnabled(true);
						MKUIUtils.showToast(MKResetPasswordActivity.this, msg);
					}
				});
			}
		});
	}
}
