/*
 * Lets a signed-in user change their password using old, new and confirm fields. Each field has
 * its own watcher, and the submit button is enabled only when all three fields hold at least six
 * characters. On submit, the trimmed new and confirm values must match. A loading view is then
 * shown, the inputs are locked and MKUsersManager.updatePassword runs. Success stores the new
 * password with the current username, closes the screen and shows a toast. Failure shows the
 * error, unlocks the form and forwards the error to the SDK login callback when one is set.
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

import com.mk.sdk.MKSDK;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKUpdatePasswordActivity extends MKBaseActivity {
	
	EditText _oldPasswordEt;
	EditText _newPasswordEt;
	EditText _copyPasswordEt;
	
	LinearLayout _backBtn;
	Button _loginBtn;
	MKLoadingView _loadingView;
	
	/**
	 * Enables or disables all five interactive views as one; used to lock the form while the
	 * request is in flight.
	 */
	private void setEnabled(boolean enabled) {
		_backBtn.setEnabled(enabled);
		_loginBtn.setEnabled(enabled);
		_oldPasswordEt.setEnabled(enabled);
		_newPasswordEt.setEnabled(enabled);
		_copyPasswordEt.setEnabled(enabled);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_userupdate_layout"));
		_oldPasswordEt = (EditText)findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_oldpassword_et"));
		_newPasswordEt = (EditText)findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_newpassword_et"));
		_copyPasswordEt = (EditText)findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_copypassword_et"));
		_backBtn = (LinearLayout)findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_title_back_ly"));
		_loginBtn = (Button)findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_green_btn"));
		_loadingView = new MKLoadingView(this);
		// Starts disabled because all three fields begin empty and no watcher has fired yet.
		_loginBtn.setEnabled(false);
		_loadingView.hide();
		_oldPasswordEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// s is this field's new text and the other two are read directly. For example, old
				// 6, new 6 and confirm 5 characters leaves the button disabled until confirm
				// reaches 6.
				if (s.toString().length() >= 6 && _newPasswordEt.getText().length() >= 6 &&  _copyPasswordEt.getText().length()>=6) {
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
		_newPasswordEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same rule as the old-password watcher, with this field as s.
				if (s.toString().length() >= 6 && _oldPasswordEt.getText().length() >= 6 && _copyPasswordEt.getText().length()>=6) {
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
		_copyPasswordEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same rule again, with the confirm field as s, so editing any of the three fields
				// re-evaluates the button.
				if (s.toString().length() >= 6 && _oldPasswordEt.getText().length() >= 6 && _newPasswordEt.getText().length()>=6) {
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
				Intent intent = new Intent(MKUpdatePasswordActivity.this, MKUserCenterActivity.class);
				// Finishes before starting the user center; that screen finished itself when it
				// opened this one, so a new instance is created and its onResume fetches the
				// profile again.
				MKUpdatePasswordActivity.this.finish();
				MKUpdatePasswordActivity.this.startActivity(intent);
				MKUIUtils.backViewAnim(MKUpdatePasswordActivity.this);
			}
		});
		_loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the new and confirm values are compared locally; the old password is passed
				// to updatePassword after trimming.
				String oldPassword = _oldPasswordEt.getText().toString().trim();
				// Declared final so the success callback can save it after the anonymous class
				// captures it.
				final String newPasswrod = _newPasswordEt.getText().toString().trim();
				String newCopyPassword = _copyPasswordEt.getText().toString().trim();
				// On a mismatch a toast is shown, the form stays enabled and no request is made.
				if (!newPasswrod.equals(newCopyPassword)) {
					MKUIUtils.showToast(MKUpdatePasswordActivity.this, "两次密码不一致");
				} else {
					_loadingView.setText("修改中");
					_loadingView.show();
					setEnabled(false);
					MKUsersManager.updatePassword(oldPassword, newPasswrod, new MKCallback.IMKUpdatePasswordCallback() {
						@Override
						public void updatePasswordSuccess() {
							_loadingView.hide();
							setEnabled(true);
							//把最新的密码保存到登录信息
							MKUsersManager.saveLoginInfo(MKUpdatePasswordActivity.this, MKSDK.getInstance().getCurrentUser().getUsername(), newPasswrod);
							// Closes only after saving, so the stored login info already holds the
							// new password when the screen goes away.
							MKUpdatePasswordActivity.this.finish();
							MKUIUtils.showToast(MKUpdatePasswordActivity.this, "修改成功");
						}
						@Override
						public void managerFail(String error) {
							MKUIUtils.showToast(MKUpdatePasswordActivity.this, error);
							_loadingView.hide();
							setEnabled(true);
							// Failure is also reported through the SDK login callback when the
							// host has registered one.
							if (MKSDK.getInstance().getSdkLoginCallback() != null) {
								MKSDK.getInstance().getSdkLoginCallback().loginFail(error);
							}
						}
					});
				}
			}
		});
	}
}
