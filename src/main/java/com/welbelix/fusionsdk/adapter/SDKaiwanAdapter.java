/*
 * Connects the fusion SDK's BaseAdapter interface to the HuoUnion channel SDK. initSDK stores the
 * HuoUnionHelper singleton and registers one callback object that turns each asynchronous SDK
 * result (init, login, pay, logout, exit, role submission) into the base class's after* hooks,
 * with fixed error codes 31001, 32002 and 34002. The request methods only forward to the helper,
 * so their outcomes arrive later through that callback. Role data is translated into numbered SDK
 * events, and activity lifecycle events reach the helper after the base class has handled them.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.domain.pojo.UserToken;
import com.huosdk.huounion.sdk.pay.Order;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.huosdk.huounion.sdk.user.HuoUnionUserInfo;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.HashMap;

import org.json.JSONObject;

public class SDKaiwanAdapter extends BaseAdapter {

    // SDK帮助类
    private static HuoUnionHelper mSdkHelper;

    @Override
    public void initSDK(Activity activity) {
        mSdkHelper = HuoUnionHelper.getInstance();
        // This single callback receives the results of every later helper call, so login, pay,
        // logout and exit report back here rather than to their callers.
        mSdkHelper.init(activity, new IHuoUnionSDKCallback() {
            @Override
            public void onInitResult(int resultCode, String resultDesc) {
                // 1 means success, as for role events; any other code is a failure under 31001.
                if (resultCode == 1) {
                    afterInitSDK();// 初始化结果回调
                } else {
                    afterInitSDKFailed(31001, resultDesc);
                }
            }

            @Override
            public void submitRoleEventResult(int status, String errorMessage) {
                // Role submission results are only logged and never reach the base class; statuses
                // other than -1 and 1 are ignored.
                switch (status) {
                    case -1:
                        // 提交角色信息失败
                        MkLog.d("提交角色信息失败");
                        break;
                    case 1:
                        // 提交角色信息成功
                        MkLog.d("提交角色信息成功");
                        break;
                }
            }

            @Override
            public void onLoginSuccess(UserToken userToken) {
                // The SDK's cp_mem_id and cp_user_token go in under the keys mem_id and
                // user_token, and the account built from them by getApiLoginAccount is passed to
                // afterLoginSDK.
                HashMap map = new HashMap<>();
                map.put("mem_id", userToken.cp_mem_id);
                map.put("user_token", userToken.cp_user_token);
                afterLoginSDK(getApiLoginAccount(map));// 登录成功后再回调
            }

            @Override
            public void onLoginFail(int resultCode, String resultDesc) {
                // The SDK's code and description are discarded; every login failure is reported as
                // 32002 with the same fixed message.
                afterLoginSDKFailed(32002, "登录失败");// 登录失败回调
            }

            @Override
            public void onPaySuccess() {
                afterPaySDK();// 充值成功后再回调
            }

            @Override
            public void onPayFail(int resultCode, String resultDesc) {
                // As with login, the SDK's failure details are dropped and every payment failure
                // becomes 34002.
                afterPaySDKFailed(34002, "支付失败");// 充值失败回调
            }

            @Override
            public void onLogoutFinished(int resultCode) {
                afterLogoutSDK();// 注销登录后再回调
            }

            @Override
            public void onExitGameResult(int status) {
                MkLog.d("onExitGameResult");
                switch (status) {
                    // Status -1 means the SDK offers no exit screen of its own, so the adapter
                    // builds its own confirmation dialog.
                    case -1:
                        MkLog.d("STATUS_NO_PROVIDE");
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("游戏自己的退出确认");
                        builder.setMessage("欧巴，现在还早，要不要再玩一会？");
                        builder.setCancelable(true);
                        // The positive button's listener is empty; AlertDialog dismisses itself on
                        // the click and the game keeps running.
                        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // afterExitSDK runs before System.exit(0) so the base exit hook
                                // finishes before the process ends.
                                afterExitSDK();// 退出接口
                                System.exit(0);
                            }
                        });
                        builder.show();
                        break;
                    case 1:
                        MkLog.d("STATUS_SUCCESS");
                        // Status 1 leaves shutdown to the helper's killGame; any other status does
                        // nothing.
                        HuoUnionHelper.getInstance().killGame(activity);
                        break;
                }
            }
        }, false);
    }

    @Override
    public void login(Activity activity, String extras) {
        // Returns at once; the outcome arrives through onLoginSuccess or onLoginFail.
        mSdkHelper.login();
    }

    @Override
    public void logout(Activity activity) {
        mSdkHelper.logout();
    }

    @Override
    public void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo gameRoleInfo, JSONObject extrasObject) {
        Order order = new Order();
        order.setIsStandard(1);
        order.setCurrency("CNY");    //人民币
        order.setCpOrderId(orderInfo.getUsBillNo()); //游戏的订单号
        // Narrowing double to float can lose precision for large or fine-grained amounts, while a
        // value such as 6.0 passes through unchanged.
        order.setProductPrice((float) orderInfo.getPayMoney());   //产品的价格
        order.setProductId(orderInfo.getGoodsId());
        order.setProductCnt(orderInfo.getGoodsCount());
        order.setProductName(orderInfo.getGoodsName());
        order.setProductDesc(orderInfo.getGoodsDesc());
        // The game's bill number is sent both as the CP order id and as the pass-through field, so
        // it comes back with the payment result.
        order.setExt(orderInfo.getUsBillNo());     //  游戏透传参数
        mSdkHelper.pay(order);
    }

    @Override
    public void exit(Activity activity) {
        mSdkHelper.exitGame();
    }

    @Override
    public void showFloatView(Activity activity, boolean isShow) {
        super.showFloatView(activity, isShow);
        // The base class handles the request first, then the SDK's float button is shown or
        // hidden.
        if (isShow) {
            mSdkHelper.showFloatButton();
        } else {
            mSdkHelper.hideFloatButton();
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return true;
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        super.submitGameRoleInfo(activity, gameRoleInfo);
        // 将角色数据类型转换为SDK的事件类型
        int dataType = 0;
        if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_START_GAME) {
            dataType = 1;
        } else if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_CREATE_ROLE) {
            dataType = 2;
        } else if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_LEVEL_UP) {
            dataType = 3;
        } else if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_LOGOUT) {
            dataType = 4;
        }
        // Any other data type leaves dataType at 0 and nothing reaches the SDK beyond the base
        // class call.
        if (dataType != 0) {
            submitRoleEvent(dataType, gameRoleInfo);
        }
    }

    /**
     * 提交角色事件到SDK
     *
     * @param dateType 事件类型
     */
    private void submitRoleEvent(int dateType, GameRoleInfo gameRoleInfo) {
        HuoUnionUserInfo userInfo = new HuoUnionUserInfo();// 用户角色相关数据的信息类
        userInfo.setEvent(String.valueOf(dateType));  //提交角色信息的类型
        // The SDK takes the event and the server id as strings, so both are converted with
        // String.valueOf.
        userInfo.setServerId(String.valueOf(gameRoleInfo.getServerID())); //服务器id
        userInfo.setServerName(gameRoleInfo.getServerName()); //服务器名字
        userInfo.setRoleId(gameRoleInfo.getRoleID());  //角色id
        userInfo.setRoleName(gameRoleInfo.getRoleName()); //角色名字
        userInfo.setRoleLevel(gameRoleInfo.getRoleLevel()); //角色等级
        userInfo.setRoleVip(gameRoleInfo.getVipLevel());  //vip等级
        userInfo.setCreate_time(gameRoleInfo.getCreateRoleTime()); //角色创建时间
        userInfo.setLevelup_time(gameRoleInfo.getLevelupTime()); //等级变化时间
        mSdkHelper.submitRoleEvent(userInfo);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Each lifecycle forward calls the base class first and then passes the same arguments on
        // to the helper.
        super.onNewIntent(intent);
        mSdkHelper.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        mSdkHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        mSdkHelper.onRestart();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        mSdkHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
