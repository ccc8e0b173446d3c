/*
 * Groups the listener interfaces the managers report to. Each one extends IMKManagerCallback, so
 * every listener must implement its own success method and also managerFail. The caller passes one
 * listener into a manager call, and the manager reports back through one of those methods.
 */
package com.mk.sdk.manager.api.callback;

import com.mk.sdk.models.biz.MKPayWay;
import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.models.respone.MKUsersResponse;

import org.json.JSONArray;

/**
 * 管理器回调：每个请求成功时调各自的方法，失败（网络、数据或服务器的 errorMsg）时调 managerFail。
 */
public class MKCallback {

    //所有管理器回调的失败方法
    public interface IMKManagerCallback {
        /**
         * status is the failure text itself, not a code: MKPayActivity shows it to the player as a
         * toast without changing it.
         */
        void managerFail(String status);
    }

    //初始化
    public interface IMKInitCallback extends IMKManagerCallback {
        void initSuccess(MKInitResponeModel initResponeModel);
    }

    //安装上报
    public interface IMKInstallCallback extends IMKManagerCallback {
        void installSuccess();
    }

    //登录、注册
    public interface IMKLoginCallback extends IMKManagerCallback {
        void loginSuccess(MKUsersResponse usersResponse);
    }

    //获取验证码
    public interface IMKGetVerifyCodeCallback extends IMKManagerCallback {
        void getVerifyCodeSuccess();
    }

    //校验验证码（绑定手机、找回密码）
    public interface IMKVerifyCodeCallback extends IMKManagerCallback {
        void verifyCodeSuccess();
    }

    //重置密码
    public interface IMKResetPasswordCallback extends IMKManagerCallback {
        void resetSuccess();
    }

    //修改密码
    public interface IMKUpdatePasswordCallback extends IMKManagerCallback {
        void updatePasswordSuccess();
    }

    //实名认证
    public interface IMKRealNameVerifyCallback extends IMKManagerCallback {
        /**
         * This is the only verify-style success that carries text. The code-check and password
         * callbacks take no argument.
         */
        void verifySuccess(String message);
    }

    //用户中心信息
    public interface IMKGetUserCenterInfoCallback extends IMKManagerCallback {
        void getUserCenterInfoSuccess(MKUsersResponse usersResponse);
    }

    //支付通道
    public interface IMKGetPayWayCallback extends IMKManagerCallback {
        void getPayWaySuccess(MKPayWay payWay);
    }

    //生成订单，orderString 是服务器返回的 payInfo
    public interface IMKCreateOrderCallback extends IMKManagerCallback {
        /**
         * MKPayActivity passes orderString unchanged to MKWebActivity, which loads it as the page
         * URL, so it has to be a loadable address.
         */
        void createOrderSuccess(String orderString);
    }

    //查询订单状态，result 是 [{orderId, status}]
    public interface IMKgetOrderStatus extends IMKManagerCallback {
        void getOrderStatusSuccess(JSONArray result);
    }
}
