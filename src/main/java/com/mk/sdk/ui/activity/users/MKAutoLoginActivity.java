/*
 * Shows a spinning progress screen that, after a three-second delay, logs in with the username and
 * password saved in shared preferences, unless the cancel button is tapped first. The isLogin
 * field is the only state shared between the delayed login task and the cancel listener. On a
 * successful login it sets the current user and stores the order auth type and real-name state. It
 * then either shows the real-name dialog or goes straight to onLoginSuccess, and that method
 * notifies the SDK callback, saves the login info and closes the screen. Cancelling turns
 * automatic login off in preferences and calls mkLogin.
 */
package com.mk.sdk.ui.activity.users;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mk.sdk.MKSDK;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * 此界面为：自动登录界面
 *
 */
public class MKAutoLoginActivity extends MKBaseActivity {

    // 为false时取消延迟执行的自动登录
    boolean isLogin = true;

    /**
     * Every view, layout and animation is looked up by resource name through MKResourceHelper, so
     * the layout must define the ids named here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置执行的layout文件
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_autologin_layout"));
        Button loginCancel = (Button) this.findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_logincancel_btn"));
        ImageView progressMove = (ImageView) this.findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_logininfo_progress"));
        TextView usernameTv = (TextView) this.findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_username_tv"));
        Animation anim = AnimationUtils.loadAnimation(this, MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ANIM, "mk_progress_move"));

        // 加载旋转动画操作，并获得登录用户的帐号和密码，然后直接调用登录的接口
        progressMove.startAnimation(anim);
        // Both values default to an empty string when nothing has been saved, and the delayed
        // login is still sent with those empty values.
        final String username = (String) MKSharedPreferencesUtils.getParam(this, "username", "");
        final String password = (String) MKSharedPreferencesUtils.getParam(this, "password", "");
        usernameTv.setText("正在登陆：" + username);
        // 此处自动登录操作和手动登录操作逻辑一样
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is read only when the task fires, so a cancel tapped within the three
                // seconds stops the request, but a cancel tapped after the request is sent does
                // not.
                if (isLogin) {
                    MKUsersManager.login(username, password, "", "", 1, new MKCallback.IMKLoginCallback() {
                        @Override
                        public void loginSuccess(MKUsersResponse usersRespone) {
                            setUserInfo(usersRespone);
                            UsLocalSaveHelper.getInstance().setOrderAuthType(usersRespone.getOrderAuthType());
                            // 保存实名认证状态
                            if (usersRespone.getIdFlag() == 1) {
                                // An idFlag of 1 stores the real-name state as false, and any
                                // other value stores true.
                                UsLocalSaveHelper.getInstance().setRealNameState(false);
                            } else {
                                UsLocalSaveHelper.getInstance().setRealNameState(true);
                            }
                            // The dialog needs both conditions. For example, idFlag 1 with
                            // loginAuthType 1 stores false as the real-name state but goes
                            // straight to success.
                            if (usersRespone.getIdFlag() == 1 && usersRespone.getLoginAuthType() == 2) {
                                showRealNameDialog(usersRespone, username, password);
                            } else {
                                onLoginSuccess(usersRespone, username, password);
                            }
                        }

                        @Override
                        public void managerFail(String errorMessage) {
                            // On failure the screen stays open with the spinner running and no
                            // retry is scheduled, so only the cancel button leads anywhere.
                            MKUIUtils.showToast(MKAutoLoginActivity.this, errorMessage);
                            if (MKSDK.getInstance().getSdkLoginCallback() != null) {
                                MKSDK.getInstance().getSdkLoginCallback().loginFail(errorMessage);
                            }
                        }
                    });
                }
            }
        }, 3000); // 延迟3秒执行登录

        // 根据用户点击事件进行取消登录操作，取消登录之后调用‘MKSDK.getInstance().mkLogin()’再次弹出登录框
        loginCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 修改自动登录本地状态
                isLogin = false;
                // 点击取消登录之后销毁掉当前界面
                MKAutoLoginActivity.this.finish();
                // 保存当前自动登录功能为关闭状态
                MKSharedPreferencesUtils.setParam(MKAutoLoginActivity.this, "isAutoLogin", false);
                // The isAutoLogin preference is written as false before mkLogin is called.
                MKSDK.getInstance().mkLogin();
            }
        });

    }

    // 登录成功设置用户信息
    private void setUserInfo(MKUsersResponse usersRespone) {
        // 登录成功之后将用户数据传递到MKUser对象中并设为当前用户
        MKUser user = new MKUser();
        user.setUsername(usersRespone.getUsername());
        user.setUserId(usersRespone.getUserId());
        user.setAccessToken(usersRespone.getAccessToken());
        user.setToken(usersRespone.getToken());
        // This sets the current user whether or not an SDK login callback is registered.
        MKSDK.getInstance().setCurrentUser(user);
    }

    /**
     *
     * 显示实名认证，关闭对话框后执行登录成功处理
     *
     */
    private void showRealNameDialog(final MKUsersResponse usersRespone, final String username, final String password) {

        // If building or showing the dialog throws, the exception is only printed, onLoginSuccess
        // is never reached, and the SDK callback gets neither success nor failure.
        try {
            new RealNameDialog(this, new RealNameDialog.IRealNameDialogOnClickListener() {
                @Override
                public void onCancel() {
                    // Cancel and success in the dialog both finish the login the same way.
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
            // This replaces the user set by setUserInfo with a new object holding the same fields.
            // With no callback registered, the earlier user stays current.
            MKSDK.getInstance().setCurrentUser(user);
            MKSDK.getInstance().getSdkLoginCallback().loginSuccess(user);
        }

        // 提示登陆成功
        MKUIUtils.showToast(this, "登陆成功");
        // 保存登录信息
        MKUsersManager.saveLoginInfo(this, username, password);
        // The login info is saved before the screen closes.
        this.finish();
    }
}
