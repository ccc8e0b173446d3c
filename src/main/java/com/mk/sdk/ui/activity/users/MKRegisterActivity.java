/*
 * Runs the account registration screen in a mode set by the caller's RegisterType extra. Mode 2
 * fills in a random username and password shown in plain text, and mode 1 leaves the fields to the
 * user with the password masked. The submit button follows the login screen's six-character rule
 * for both fields and sends the trimmed values through MKUsersManager.registerUser. A success is
 * handled like a login: the response becomes the SDK's current user, real-name and order-auth
 * state go to UsLocalSaveHelper, and an optional RealNameDialog comes before onRegisterSuccess.
 * That step saves the credentials and, once write-storage permission is available, schedules
 * MKUIUtils.getandSaveCurrentImage and closes the screen.
 */
package com.mk.sdk.ui.activity.users;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.mk.sdk.MKSDK;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 用户注册
 * */

public class MKRegisterActivity extends MKBaseActivity {

    LinearLayout _backBtn;
    Button _loginBtn;

    EditText _usernameEt;
    EditText _passwordEt;

    /**
     * Shown only while the register request is pending; both callback paths hide it.
     */
    MKLoadingView _loadingView;
    RelativeLayout contentRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(MKRegisterActivity.this, MKResourceHelper.ResourceType.LAYOUT, "mk_userregister_layout"));

        contentRelativeLayout = (RelativeLayout) findViewById(MKResourceHelper.getResourcesByIdentifier(MKRegisterActivity.this, MKResourceHelper.ResourceType.ID, "mk_user_register_ly"));

        _usernameEt = (EditText) findViewById(MKResourceHelper.getResourcesByIdentifier(MKRegisterActivity.this, MKResourceHelper.ResourceType.ID, "mk_username_et"));
        _passwordEt = (EditText) findViewById(MKResourceHelper.getResourcesByIdentifier(MKRegisterActivity.this, MKResourceHelper.ResourceType.ID, "mk_password_et"));

        _backBtn = (LinearLayout) findViewById(MKResourceHelper.getResourcesByIdentifier(MKRegisterActivity.this, MKResourceHelper.ResourceType.ID, "mk_title_back_ly"));
        _loginBtn = (Button) findViewById(MKResourceHelper.getResourcesByIdentifier(MKRegisterActivity.this, MKResourceHelper.ResourceType.ID, "mk_green_btn"));

        _loadingView = new MKLoadingView(MKRegisterActivity.this);

        // Starts disabled and hidden; mode 2 below overrides the button state.
        _loginBtn.setEnabled(false);
        _loadingView.hide();

        // The key includes a trailing space and matches the key MKLoginActivity writes. It
        // defaults to 0, which skips both branches and leaves the back link doing nothing.
        final int registerType = getIntent().getIntExtra("RegisterType ", 0);
        if (registerType == 2) {
            // Nine and six characters both meet the six-character rule. The text is set before the
            // watchers are attached, so the button is enabled by hand.
            String randomName = MKBizUtils.getRandomString(9);
            String randomPassword = MKBizUtils.getRandomString(6);
            // 显示密码
            _passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            _usernameEt.setText(randomName);
            _passwordEt.setText(randomPassword);
            _loginBtn.setEnabled(true);

        } else if (registerType == 1) {
            // 隐藏密码
            _passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        _usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Checks the untrimmed length of the new username against the password's current
                // length, both at least six; e.g. a 9-character name with a 5-character password
                // disables the button.
                if (charSequence.toString().length() >= 6 && _passwordEt.getText().length() >= 6) {

                    _loginBtn.setEnabled(true);

                } else
                    _loginBtn.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        _passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Same rule with the fields swapped, so the state is right whichever field changes
                // last.
                if (charSequence.toString().length() >= 6 && _usernameEt.getText().length() >= 6) {

                    _loginBtn.setEnabled(true);

                } else
                    _loginBtn.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        _backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 2 returns to MKMainActivity and mode 1 to MKLoginActivity; at most one if
                // matches because registerType holds a single value.
                if (registerType == 2) {
                    Intent intent = new Intent(MKRegisterActivity.this, MKMainActivity.class);
                    finish();
                    startActivity(intent);
                    MKUIUtils.backViewAnim(MKRegisterActivity.this);
                }
                if (registerType == 1) {
                    Intent intent = new Intent(MKRegisterActivity.this, MKLoginActivity.class);
                    finish();
                    startActivity(intent);
                    MKUIUtils.backViewAnim(MKRegisterActivity.this);
                }
            }
        });

        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _usernameEt.clearFocus();
                _passwordEt.clearFocus();
                // Final so that the callback and the later dialog path use exactly the submitted
                // values.
                final String username = _usernameEt.getText().toString().trim();
                final String password = _passwordEt.getText().toString().trim();
                _loadingView.setText("注册中");
                _loadingView.show();
                // Locks the back link, the button and both fields during the request; both
                // callbacks unlock them before anything else.
                setEnabled(false);

                MKUsersManager.registerUser(username, password,"","", 1, new MKCallback.IMKLoginCallback() {
                    @Override
                    public void loginSuccess(MKUsersResponse userReponse) {
                        _loadingView.hide();
                        setEnabled(true);
                        // Sets the current user from the response unconditionally, before the
                        // real-name decision.
                        setUserInfo(userReponse);
                        UsLocalSaveHelper.getInstance().setOrderAuthType(userReponse.getOrderAuthType());
                        // IdFlag 1 means not yet real-name verified, and any other value means
                        // verified.
                        if (userReponse.getIdFlag() == 1) {
                            //当前登录用户未实名
                            UsLocalSaveHelper.getInstance().setRealNameState(false);
                        } else {
                            //当前登录用户已实名
                            UsLocalSaveHelper.getInstance().setRealNameState(true);
                        }
                        // Only unverified users with LoginAuthType 2 see the dialog first; every
                        // other case completes at once.
                        if (userReponse.getIdFlag() == 1 && userReponse.getLoginAuthType() == 2) {
                            showRealNameDialog(userReponse, username, password);
                        } else {
                            onRegisterSuccess(userReponse, username, password);
                        }
                    }

                    @Override
                    public void managerFail(String errorMsg) {
                        MKUIUtils.showToast(MKRegisterActivity.this, errorMsg);
                        _loadingView.hide();
                        _usernameEt.setFocusable(true);
                        setEnabled(true);
                        // The failure goes to the SDK login callback, the same one used by the
                        // login screen, and only when one is registered.
                        if (MKSDK.getInstance().getSdkLoginCallback() != null) {
                            MKSDK.getInstance().getSdkLoginCallback().loginFail(errorMsg);
                        }

                    }
                });
            }
        });
    }

    private void setEnabled(boolean enabled) {
        _backBtn.setEnabled(enabled);
        _loginBtn.setEnabled(enabled);
        _usernameEt.setEnabled(enabled);
        _passwordEt.setEnabled(enabled);
    }

    /**
     * Reached directly or from either dialog outcome. The SDK hears of the new user through its
     * login callback, and the current user is reassigned only when that callback is registered.
     */
    private void onRegisterSuccess(MKUsersResponse userReponse, String username, String password) {
        MKUser user = new MKUser();
        user.setUsername(userReponse.getUsername());
        user.setUserId(userReponse.getUserId());
        user.setAccessToken(userReponse.getAccessToken());
        user.setToken(userReponse.getToken());
        if (MKSDK.getInstance().getSdkLoginCallback() != null) {
            MKSDK.getInstance().setCurrentUser(user);
            MKSDK.getInstance().getSdkLoginCallback().loginSuccess(user);
        }
        MKUIUtils.showToast(MKRegisterActivity.this, "登陆成功");
        MKUsersManager.saveLoginInfo(MKRegisterActivity.this, username, password);
        // If the permission is already granted, the image save is scheduled and the screen
        // finishes at once. Otherwise finishing is left to the permission callback.
        if (checkPermissionStoragePermission(MKRegisterActivity.this)) {
            saveUserInfoImage();
            finish();
        } else {
            requestStoragePermission(MKRegisterActivity.this);
        }
    }

    /**
     * Asks MkPermissionHandler whether WRITE_EXTERNAL_STORAGE is already granted to the given
     * activity.
     */
    private boolean checkPermissionStoragePermission(Activity mActivity) {
        return MkPermissionHandler.getInstance().checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * 申请权限管理
     */
    private void requestStoragePermission(Activity mActivity) {
        // Requests only WRITE_EXTERNAL_STORAGE, with a tip text keyed by that permission saying
        // that saving the account-info screenshot needs storage access.
        MkPermissionHandler permissionHandler = MkPermissionHandler.getInstance();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Map<String, String> permissionTipsMap = new HashMap<>();
        permissionTipsMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储账户信息截图需要存储权限，请先授予权限！！！");
        permissionHandler.requestSelfPermission(mActivity, permissions, permissionTipsMap, new IMkPermissionCallback() {

            @Override
            public void onGranted(List<String> grantedArray) {
                if (grantedArray.size() > 0) {
                    for (int i = 0; i < grantedArray.size(); i++) {
                        String permission = grantedArray.get(0);
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            saveUserInfoImage();
                        }
                    }
                }
                // The screen finishes on every grant callback, whatever the list holds.
                finish();
            }

            @Override
            public void onRefused(List<String> deniedArray) {

            }

            @Override
            public void onAllGranted() {

            }

        });
    }

    /**
     * Posts the capture 1000 ms later on the thread that calls this method. That thread needs a
     * Looper, because Handler() with no arguments binds to the current thread's Looper.
     */
    private void saveUserInfoImage() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MKUIUtils.getandSaveCurrentImage(MKRegisterActivity.this);
            }
        }, 1 * 1000);
    }

    /**
     * Same mapping as in onRegisterSuccess, but it sets the current user without checking for a
     * login callback.
     */
    private void setUserInfo(MKUsersResponse userReponse) {
        MKUser user = new MKUser();
        user.setUsername(userReponse.getUsername());
        user.setUserId(userReponse.getUserId());
        user.setAccessToken(userReponse.getAccessToken());
        user.setToken(userReponse.getToken());
        MKSDK.getInstance().setCurrentUser(user);
    }

    /**
     * Both dialog outcomes lead to onRegisterSuccess, so the dialog never stops registration from
     * completing; an exception while creating or showing it is only printed.
     */
    private void showRealNameDialog(MKUsersResponse usersRespone, String username, String password) {
        try {
            new RealNameDialog(MKRegisterActivity.this, new RealNameDialog.IRealNameDialogOnClickListener() {
                @Override
                public void onSuccess() {
                    onRegisterSuccess(usersRespone, username, password);
                }

                @Override
                public void onCancel() {
                    onRegisterSuccess(usersRespone, username, password);
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
