/*
 * Runs the username-and-password sign-in screen. It fills both fields from saved preferences,
 * enables the submit button only while both hold at least six characters, and sends the trimmed
 * values through MKUsersManager.login. On success the response becomes the SDK's current user and
 * the real-name and order-auth state go to UsLocalSaveHelper. Then either a RealNameDialog is
 * shown first or onLoginSuccess runs directly, which reports to the SDK login callback, saves the
 * credentials and closes the screen. On failure the error is shown and passed to the callback's
 * loginFail, while the back, register and forgot-password links each leave for another screen.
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
import android.widget.TextView;

import com.mk.sdk.MKSDK;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

/*
 * 用户登录
 * */

public class MKLoginActivity extends MKBaseActivity {

    LinearLayout _backBtn;
    Button _loginBtn;

    EditText _usernameEt;
    EditText _passwordEt;
    TextView _forgetTv;
    TextView _registerTv;

    /**
     * Created once in onCreate and shown with a message only while a login request is pending;
     * both callback paths hide it again.
     */
    MKLoadingView _loadingView;

    /**
     * Final step of a successful login, reached directly or from either button of the real-name
     * dialog. The SDK login callback is told only when one is registered. setUserInfo has already
     * set the current user, so the assignment here repeats it with a fresh MKUser built from the
     * same response.
     */
    private void onLoginSuccess(MKUsersResponse response, String username, String password) {

        MKUser user = new MKUser();
        user.setUsername(response.getUsername());
        user.setUserId(response.getUserId());
        user.setAccessToken(response.getAccessToken());
        user.setToken(response.getToken());
        if (MKSDK.getInstance().getSdkLoginCallback() != null) {
            MKSDK.getInstance().setCurrentUser(user);
            MKSDK.getInstance().getSdkLoginCallback().loginSuccess(user);
        }
        MKUIUtils.showToast(MKLoginActivity.this, "登陆成功");
        // Persists the trimmed credentials captured at click time, not whatever the fields hold
        // now.
        MKUsersManager.saveLoginInfo(MKLoginActivity.this, username, password);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(MKLoginActivity.this, MKResourceHelper.ResourceType.LAYOUT, "mk_login_layout"));

        _backBtn = (LinearLayout) findViewById(MKResourceHelper.getResourcesByIdentifier(MKLoginActivity.this, MKResourceHelper.ResourceType.ID, "mk_title_back_ly"));
        _loginBtn = (Button) findViewById(MKResourceHelper.getResourcesByIdentifier(MKLoginActivity.this, MKResourceHelper.ResourceType.ID, "mk_green_btn"));

        _usernameEt = (EditText) findViewById(MKResourceHelper.getResourcesByIdentifier(MKLoginActivity.this, MKResourceHelper.ResourceType.ID, "mk_username_et"));
        _passwordEt = (EditText) findViewById(MKResourceHelper.getResourcesByIdentifier(MKLoginActivity.this, MKResourceHelper.ResourceType.ID, "mk_password_et"));

        _forgetTv = (TextView) findViewById(MKResourceHelper.getResourcesByIdentifier(MKLoginActivity.this, MKResourceHelper.ResourceType.ID, "mk_forgetpassword_tv"));
        _registerTv = (TextView) findViewById(MKResourceHelper.getResourcesByIdentifier(MKLoginActivity.this, MKResourceHelper.ResourceType.ID, "mk_register_tv"));
        _loadingView = new MKLoadingView(MKLoginActivity.this);
        // An empty string is the default when nothing was saved, which leaves the login button
        // disabled by the check below.
        String username = (String) MKSharedPreferencesUtils.getParam(MKLoginActivity.this, "username", "");
        String password = (String) MKSharedPreferencesUtils.getParam(MKLoginActivity.this, "password", "");
        _usernameEt.setText(username);
        _passwordEt.setText(password);

        // The text is set before the watchers are attached, so they never see the prefill; this
        // applies the six-character rule once by hand, here on trimmed text. Example: saved
        // username "player1" (7 chars) with an empty password leaves the button off.
        if(_usernameEt.getText().toString().trim().length()>=6 && _passwordEt.getText().toString().trim().length()>=6){
            _loginBtn.setEnabled(true);
        }else {
            _loginBtn.setEnabled(false);
        }

        _usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Uses the untrimmed length of the new username and the current password, so
                // spaces count here though they are trimmed on submit; e.g. "abcdef" with password
                // "12345" keeps the button off.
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
                // Same rule as the username watcher with the two fields swapped, so the button
                // state is right whichever field changes last.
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
                Intent intent = new Intent(MKLoginActivity.this, MKMainActivity.class);
                // Finishes before starting MKMainActivity so this screen does not stay on the back
                // stack; the back animation is applied after the start.
                finish();
                startActivity(intent);
                MKUIUtils.backViewAnim(MKLoginActivity.this);
            }
        });

        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = _usernameEt.getText().toString().trim();
                String password = _passwordEt.getText().toString().trim();
                _loadingView.setText("登陆中");
                _loadingView.show();

                // Locks every input and link while the request runs, so the user cannot submit
                // twice or navigate away; both callbacks unlock them first.
                setEnabled(false);
                MKUsersManager.login(username, password, "","", 1, new MKCallback.IMKLoginCallback() {
                    @Override
                    public void loginSuccess(MKUsersResponse userResponse) {
                        _loadingView.hide();
                        // setEnabled(true) switches the login button on without rechecking the
                        // six-character rule; the fields still hold the submitted text.
                        setEnabled(true);
                        setUserInfo(userResponse);
                        UsLocalSaveHelper.getInstance().setOrderAuthType(userResponse.getOrderAuthType());
                        // An IdFlag of 1 marks the user as not yet real-name verified, and any
                        // other value as verified.
                        if (userResponse.getIdFlag() ==1){
                            //当前登录用户未实名
                            UsLocalSaveHelper.getInstance().setRealNameState(false);
                        }else {
                            //当前登录用户已实名
                            UsLocalSaveHelper.getInstance().setRealNameState(true);
                        }
                        // The dialog appears only for unverified users whose LoginAuthType is 2.
                        // For example, IdFlag 1 with LoginAuthType 1 skips it and completes the
                        // login at once.
                        if (userResponse.getIdFlag() == 1 && userResponse.getLoginAuthType() == 2) {
                            showRealNameDialog(userResponse, username, password);
                        } else {
                            onLoginSuccess(userResponse, username, password);
                        }

                    }

                    @Override
                    public void managerFail(String errorMsg) {
                        MKUIUtils.showToast(MKLoginActivity.this, errorMsg);
                        _loadingView.hide();
                        setEnabled(true);
                        // The failure is forwarded only when a login callback is registered; the
                        // toast is shown either way.
                        if (MKSDK.getInstance().getSdkLoginCallback() != null) {
                            MKSDK.getInstance().getSdkLoginCallback().loginFail(errorMsg);
                        }
                    }
                });
            }
        });
        _registerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MKLoginActivity.this, MKRegisterActivity.class);
                // The extra key ends with a space and must match exactly the key
                // MKRegisterActivity reads. Value 1 makes the register screen mask the password
                // and return here on back.
                intent.putExtra("RegisterType ", 1);
                finish();
                startActivity(intent);
                MKUIUtils.pushViewAnim(MKLoginActivity.this);
            }
        });
        _forgetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MKLoginActivity.this, MKPhoneLoginActivity.class);
                // CodeType 2 makes the phone screen return here on back, and that screen forwards
                // the value to the code-login screen.
                intent.putExtra("CodeType", 2);
                startActivity(intent);
                finish();
                MKUIUtils.pushViewAnim(MKLoginActivity.this);
            }
        });
    }

    /**
     * Toggles all six interactive views together, for the lock and unlock around a request.
     */
    private void setEnabled(boolean enabled) {
        _backBtn.setEnabled(enabled);
        _loginBtn.setEnabled(enabled);
        _usernameEt.setEnabled(enabled);
        _passwordEt.setEnabled(enabled);
        _forgetTv.setEnabled(enabled);
        _registerTv.setEnabled(enabled);
    }

    /**
     * Sets the SDK's current user from the response whether or not a login callback exists, before
     * the real-name decision is made.
     */
    private void setUserInfo(MKUsersResponse userResponse) {
        MKUser user = new MKUser();
        user.setUsername(userResponse.getUsername());
        user.setUserId(userResponse.getUserId());
        user.setAccessToken(userResponse.getAccessToken());
        user.setToken(userResponse.getToken());
        MKSDK.getInstance().setCurrentUser(user);
    }

    /**
     * Both dialog outcomes finish the login the same way, so the dialog never blocks sign-in; an
     * exception while creating or showing it is only printed.
     */
    private void showRealNameDialog(MKUsersResponse usersRespone, String username, String password) {
        try {
            new RealNameDialog(MKLoginActivity.this, new RealNameDialog.IRealNameDialogOnClickListener() {
                @Override
                public void onSuccess() {
                    onLoginSuccess(usersRespone, username, password);
                }

                @Override
                public void onCancel() {
                    onLoginSuccess(usersRespone, username, password);
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
