/*
 * Shows the current user's profile and routes to password change, phone binding, the service
 * screen or logout. Each onResume fetches the profile through MKUsersManager.getUserCenterInfo. On
 * success it stores the response in _usersRespone, fills in the username and shows the phone row
 * only when the number has 11 characters. The click handlers read that stored response, so phone
 * binding and the service screen act on the latest fetched data. Each navigation handler finishes
 * this screen after starting the next one.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mk.sdk.MKSDK;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;

public class MKUserCenterActivity extends MKBaseActivity {
	
	TextView _usernameTV, _phoneTV, _phonedescTV;
	View _usernameLL, _phoneLL;
	/**
	 * Starts as a freshly constructed response and is replaced by each successful fetch; the phone
	 * and service handlers read whichever value is current.
	 */
	MKUsersResponse _usersRespone = new MKUsersResponse();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_usercenter_layout"));
		RelativeLayout userPasswordEditBtn = (RelativeLayout)findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_updatepasswordbutton_rl"));
		RelativeLayout phoneBindBtn = (RelativeLayout)findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_bindphonebutton_rl"));
		RelativeLayout serviceBtn = (RelativeLayout)findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_servicebutton_rl"));
		RelativeLayout logoutBtn = (RelativeLayout)findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_logoutbutton_rl"));
		LinearLayout backBtn = (LinearLayout)findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_title_back_ly"));
		_usernameTV = (TextView)findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_username_tv"));
		_phoneTV = (TextView)findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_phone_tv"));
		_phonedescTV = (TextView)findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_phonedesc_tv"));
		_phoneLL = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_phone_ll"));
		_usernameLL = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_username_ll"));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MKUserCenterActivity.this.finish();
			}
		});
		userPasswordEditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MKUserCenterActivity.this, MKUpdatePasswordActivity.class);
				MKUserCenterActivity.this.startActivity(intent);
				// Finishing here means coming back needs a new instance, which the password
				// screen's back button starts explicitly.
				MKUserCenterActivity.this.finish();
				MKUIUtils.pushViewAnim(MKUserCenterActivity.this);
			}
		});
		phoneBindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An 11-character number counts as already bound and only shows a toast; any other
				// length opens MKPhoneLoginActivity with CodeType 3.
				if(_usersRespone.getPhoneNumber().length()==11) {
					MKUIUtils.showToast(MKUserCenterActivity.this, "已绑定手机");
				} else {
					Intent intent = new Intent(MKUserCenterActivity.this, MKPhoneLoginActivity.class);
					intent.putExtra("CodeType", 3);
					MKUserCenterActivity.this.startActivity(intent);
					MKUserCenterActivity.this.finish();
					MKUIUtils.pushViewAnim(MKUserCenterActivity.this);
				}
			}
		});
		serviceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MKUserCenterActivity.this, MKServiceActivity.class);
				// The profile travels as a Gson JSON string under the usersResponse extra rather
				// than as an object.
				intent.putExtra("usersResponse", new Gson().toJson(_usersRespone));
				MKUserCenterActivity.this.startActivity(intent);
				MKUserCenterActivity.this.finish();
				MKUIUtils.pushViewAnim(MKUserCenterActivity.this);
			}
		});
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout clears the in-memory user and turns off auto-login in shared preferences.
				// It then notifies the host's logout callback, if any, and closes this screen.
				MKSDK.getInstance().setCurrentUser(null);
				MKSharedPreferencesUtils.setParam(MKSDK.getInstance().getContext(), "isAutoLogin", false);
				if (MKSDK.getInstance().getSdkLogoutCallback() != null) {
					MKSDK.getInstance().getSdkLogoutCallback().logout();
				}
				MKUserCenterActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only at creation, so the view is refreshed whenever the user
		// returns to it.
		MKUsersManager.getUserCenterInfo(new MKCallback.IMKGetUserCenterInfoCallback() {
			@Override
			public void getUserCenterInfoSuccess(MKUsersResponse usersResponse) {
				_usersRespone = usersResponse;
				_usernameTV.setText(usersResponse.getUsername());
				_usernameLL.setVisibility(View.VISIBLE);
				// Same 11-character rule as the bind handler; a 10-character number, for example,
				// hides the phone row.
				if(_usersRespone.getPhoneNumber().length()==11) {
					MKBizUtils.mkPrivateLogE(_usersRespone.getPhoneNumber());
					_phoneTV.setText(_usersRespone.getPhoneNumber());
					_phoneLL.setVisibility(View.VISIBLE);
				} else {
					_phoneLL.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void managerFail(String msg) {
				// On failure, the previous _usersRespone and the views it filled are left
				// unchanged.
				MKUIUtils.showToast(MKUserCenterActivity.this, msg);
			}
		});
	}

}
