/*
 * Provides the screen where a verification code is entered for a phone number passed by the
 * previous screen, with the mode chosen by the integer extra CodeType. In mode 1 it registers an
 * account with a password, in mode 3 it verifies a code for binding the phone, and in mode 2 it
 * verifies a code and then opens MKResetPasswordActivity. Text watchers and setEnabled keep the
 * action button disabled until the inputs reach six characters and while a request is running.
 * Requesting a code starts a sixty-second countdown, driven by chained one-second Handler posts. A
 * successful registration follows the same real-name check and onLoginSuccess path as automatic
 * login.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * 此界面：输入验证码处理界面（忘记密码，用户绑定手机号，注册用户）
 *
 */
public class MKCodeLoginActivity extends MKBaseActivity {
    // 布局参数
    LinearLayout _backBtn;
    /**
     * Its label and its click action both depend on CodeType.
     */
    Button _loginBtn;
    EditText _codeEt;
    EditText _passwordEt;
    TextView _getCodeTv;
    TextView _phoneDescTv;
    // 加载中视图
    MKLoadingView _loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置界面执行的布局文件
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_codelogin_layout"));
        // 获得布局参数
        _backBtn = (LinearLayout) this.findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_title_back_ly"));
        _loginBtn = (Button) this.findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_green_btn"));
        _codeEt = (EditText) this.findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_code_et"));
        _passwordEt = (EditText) this.findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_password_et"));
        _getCodeTv = (TextView) this.findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_getcode_tv"));
        _phoneDescTv = (TextView) this.findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_phoneDesc_tv"));
        final View passwordLayout = this.findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_password_ll"));

        // The loading view is created up front and hidden until a request starts.
        _loadingView = new MKLoadingView(this);

        // 隐藏加载界面
        _loadingView.hide();
        // The button starts disabled because both fields begin empty.
        _loginBtn.setEnabled(false);

        // 接受上页面传递的参数，并做界面UI提示
        final int codeType = this.getIntent().getIntExtra("CodeType", 0);
        // If the extra is missing, phone is null, and string concatenation shows it as "null" in
        // the description.
        final String phone = this.getIntent().getStringExtra("phone");
        // Any other CodeType, including the default 0, leaves the layout texts as they are, and
        // clicking the button then matches no branch and only shows the loading view.
        if (codeType == 1) {
            _phoneDescTv.setText("即将登陆到手机号：" + phone);
            _loginBtn.setText("注册");
            passwordLayout.setVisibility(View.VISIBLE);
        } else if (codeType == 3) {
            _phoneDescTv.setText("即将绑定到手机号：" + phone);
            _loginBtn.setText("绑定");
            passwordLayout.setVisibility(View.GONE);
        } else if (codeType == 2) {
            _phoneDescTv.setText("即将找回用户：" + phone);
            _loginBtn.setText("验证");
            passwordLayout.setVisibility(View.GONE);
        }
        // 设置输入框变化监听事件
        _codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 注册的情况下验证码长度需要不少于6位，并且密码输入不少于6位
                if (codeType == 1) {
                    // For registration both fields need six or more characters. For example, the
                    // code 123456 with the password abc keeps the button disabled.
                    _loginBtn.setEnabled(s.toString().length() >= 6 && _passwordEt.getText().length() >= 6);
                } else {
                    // 仅仅判断输入长度是否不少于6位
                    _loginBtn.setEnabled(s.toString().length() >= 6);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        _passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 注册的情况下密码长度需要不少于6位，并且验证码输入不少于6位
                if (codeType == 1) {
                    // This mirrors the code watcher, so the button is enabled whichever field is
                    // finished last.
                    _loginBtn.setEnabled(s.toString().length() >= 6 && _codeEt.getText().length() >= 6);
                } else {
                    // 仅仅判断输入长度是否不少于6位
                    _loginBtn.setEnabled(s.toString().length() >= 6);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 顶部返回按钮事件
        _backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接在栈顶创建输入手机号码界面 MKPhoneLoginActivity
                Intent nextIntent = new Intent(MKCodeLoginActivity.this, MKPhoneLoginActivity.class);
                nextIntent.putExtra("CodeType", codeType);
                MKCodeLoginActivity.this.finish();
                MKCodeLoginActivity.this.startActivity(nextIntent);
                MKUIUtils.backViewAnim(MKCodeLoginActivity.this);
            }
        });

        // 获取验证码按钮事件
        _getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示正在加载界面，并禁用当前布局其余的控件
                _loadingView.show();
                // This disables the back button, the action button and both inputs, but not the
                // get-code link itself.
                setEnabled(false);

                MKUsersManager.getVerifyCode(phone, codeType, new MKCallback.IMKGetVerifyCodeCallback() {
                    @Override
                    public void getVerifyCodeSuccess() { // 发送验证码成功的回调
                        // 隐藏正在加载界面，并启用当前布局其余的控件
                        _loadingView.hide();
                        setEnabled(true);

                        // 显示发送验证码成功并开始重新获取的倒计时
                        MKUIUtils.showToast(MKCodeLoginActivity.this, "获取验证码成功");
                        // The countdown starts only after a successful send, so after a failure
                        // the get-code link can be used again at once.
                        countdown(60);
                    }

                    @Override
                    public void managerFail(String msg) { // 发送验证码失败的回调
                        MKUIUtils.showToast(MKCodeLoginActivity.this, msg);
                        _loadingView.hide();
                        setEnabled(true);
                    }
                });
            }
        });

        // 执行登录按钮操作，分逻辑：用户注册（密码和验证码方式）、手机绑定、找回密码验证
        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed before it is sent.
                final String code = _codeEt.getText().toString().trim();
                _loadingView.show();
                setEnabled(false);
                if (codeType == 1) { // 表明注册用户
                    final String password = _passwordEt.getText().toString().trim();
                    // The account is registered with an empty username. The phone number and
                    // password come from this screen, and the literal 2 is passed as given.
                    MKUsersManager.registerUser("", password, phone, code, 2, new MKCallback.IMKLoginCallback() {
                        @Override
                        public void loginSuccess(MKUsersResponse usersRespone) {
                            _loadingView.hide();
                            setEnabled(true);
                            // As in automatic login, the current user and the local auth flags are
                            // set before deciding whether to show the real-name dialog.
                            setUserInfo(usersRespone);
                            UsLocalSaveHelper.getInstance().setOrderAuthType(usersRespone.getOrderAuthType());
                            if (usersRespone.getIdFlag() == 1) {
                                UsLocalSaveHelper.getInstance().setRealNameState(false);
                            } else {
                                UsLocalSaveHelper.getInstance().setRealNameState(true);
                            }
                            if (usersRespone.getIdFlag() == 1 && usersRespone.getLoginAuthType() == 2) {
                                // The phone number stands in for the username when the login info
                                // is saved.
                                showRealNameDialog(usersRespone, phone, password);
                            } else {
                                onLoginSuccess(usersRespone, phone, password);
                            }
                        }

                        @Override
                        public void managerFail(String msg) {
                            MKUIUtils.showToast(MKCodeLoginActivity.this, msg);
                            _loadingView.hide();
                            setEnabled(true);
                            // Only registration failures are forwarded to the SDK login callback.
                            // Bind and reset failures only show a toast.
                            if (MKSDK.getInstance().getSdkLoginCallback() != null) {
                                MKSDK.getInstance().getSdkLoginCallback().loginFail(msg);
                            }
                        }
                    });
                } else if (codeType == 3) {
                    // Modes 3 and 2 both call verifyCode and differ only in the string key and in
                    // what happens on success.
                    MKUsersManager.verifyCode(phone, code, "bindPhoneVerifyCode", new MKCallback.IMKVerifyCodeCallback() {
                        @Override
                        public void managerFail(String msg) {
                            _loadingView.hide();
                            setEnabled(true);
                            MKUIUtils.showToast(MKCodeLoginActivity.this, msg);
                        }

                        @Override
                        public void verifyCodeSuccess() {
                            _loadingView.hide();
                            setEnabled(true);
                            MKUIUtils.showToast(MKCodeLoginActivity.this, "绑定成功");
                            // A successful bind only closes the screen and passes no result back.
                            MKCodeLoginActivity.this.finish();

                        }
                    });
                } else if (codeType == 2) {
                    MKUsersManager.verifyCode(phone, code, "resetPasswordVerifyCode", new MKCallback.IMKVerifyCodeCallback() {
                        @Override
                        public void managerFail(String msg) {
                            _loadingView.hide();
                            setEnabled(true);
                            MKUIUtils.showToast(MKCodeLoginActivity.this, msg);
                        }

                        @Override
                        public void verifyCodeSuccess() {
                            _loadingView.hide();
                            setEnabled(true);
                            // The verified code and phone are passed on so the reset screen can
                            // use them.
                            Intent nextIntent = new Intent(MKCodeLoginActivity.this, MKResetPasswordActivity.class);
                            nextIntent.putExtra("CodeType", codeType);
                            nextIntent.putExtra("code", code);
                            nextIntent.putExtra("phone", phone);
                            MKCodeLoginActivity.this.finish();
                            MKCodeLoginActivity.this.startActivity(nextIntent);
                            MKUIUtils.pushViewAnim(MKCodeLoginActivity.this);

                        }
                    });
                }
            }
        });
    }

    // 设置当前页面顶部返回按钮、登录按钮、验证码输入框、密码输入框的启用或者禁用（登录按钮还须输入长度满足要求）
    private void setEnabled(boolean enabled) {
        _backBtn.setEnabled(enabled);
        // The button is enabled only when enabled is true, the code has at least six characters,
        // and, in mode 1, the password also has at least six. For example, in mode 2 a
        // five-character code keeps it disabled after a request ends.
        _loginBtn.setEnabled(enabled && _codeEt.getText().length() >= 6 && (getIntent().getIntExtra("CodeType", 0) != 1 || _passwordEt.getText().length() >= 6));
        _codeEt.setEnabled(enabled);
        _passwordEt.setEnabled(enabled);
    }

    /**
     * This counts down by calling itself every second. countdown(60) shows 60 through 1, and at 0
     * it restores the label and enables the link.
     */
    private void countdown(final int second) {
        if (second == 0) {
            _getCodeTv.setText("获取验证码");
            _getCodeTv.setEnabled(true);
        } else {
            _getCodeTv.setText(second + "秒后再获取");
            _getCodeTv.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The chain stops once the screen is finishing, so no further updates are made
                    // to its views.
                    if (!isFinishing()) {
                        countdown(second - 1);
                    }
                }
            }, 1000);
        }
    }

    // 登录成功设置用户信息
    private void setUserInfo(MKUsersResponse usersRespone) {
        // 登录成功之后将用户数据传递到MKUser对象中并设为当前用户
        MKUser user = new MKUser();
        user.setUsername(usersRespone.getUsername());
        user.setUserId(usersRespone.getUserId());
        user.setAccessToken(usersRespone.getAccessToken());
        user.setToken(usersRespone.getToken());
        // Unlike onLoginSuccess, this sets the current user even when no SDK callback is
        // registered.
        MKSDK.getInstance().setCurrentUser(user);
    }

    // 该方法用来执行登录成功的接口回调和UI提示
    private void onLoginSuccess(MKUsersResponse usersRespone, String username, String password) {

        // 登录成功之后将用户数据传递到MKUser对象中
        MKUser user = new MKUser();
        user.setUsername(usersRespone.getUsername());
        user.setUserId(usersRespone.getUserId());
        user.setAccessToken(usersRespone.getAccessToken());
        user.setToken(usersRespone.getToken());

        // 设置登录回调方法并返回值对象
        if (MKSDK.getInstance().getSdkLoginCallback() != null) {
            // This overwrites the user from setUserInfo with an equal new object only when a
            // callback exists.
            MKSDK.getInstance().setCurrentUser(user);
            MKSDK.getInstance().getSdkLoginCallback().loginSuccess(user);
        }

        // 提示登陆成功
        MKUIUtils.showToast(this, "登陆成功");
        // 保存登录信息
        MKUsersManager.saveLoginInfo(this, username, password);
        // The login info is saved and the screen closed whether or not a callback was notified.
        this.finish();
    }

    /**
     *
     * 显示实名认证
     *
     */
    private void showRealNameDialog(final MKUsersResponse usersRespone, final String username, final String password) {

        // If the dialog fails to show, the exception is printed and the login is never completed
        // or reported.
        try {
            new RealNameDialog(this, new RealNameDialog.IRealNameDialogOnClickListener() {
                @Override
                public void onCancel() {
                    // Cancel and success both complete registration through onLoginSuccess.
                    onLoginSuccess(usersRespone, username, password);
                }

                @Override
                public void onSuccess() {
                    onLoginSuccess(usersRespone, username, password);
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
