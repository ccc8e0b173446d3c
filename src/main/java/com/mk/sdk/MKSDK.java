/*
 * Serves as the single entry point a game calls to initialise the SDK, log in, open the user
 * centre, pay and exit, keeping device ids, game ids, the current user, the role and host
 * callbacks in one lazily created instance. mkInit must run first: it stores the activity that
 * later screen launches use, starts two analytics trackers and asks the server for init data. When
 * the server does not demand an update, init resolves the channel id, shows the floating view,
 * reports a first install and starts two repeating timers. One timer sends a heartbeat with the
 * saved role every three minutes; the other polls the server every ten seconds for pending orders
 * held by MKPayManager, backing off each order's next check and reporting confirmed payments to
 * the trackers and the host. mkPay gates payment on real-name state before doPay picks a screen by
 * the server-chosen pay channel.
 */
package com.mk.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mk.sdk.manager.api.MKPayManager;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.MKPayTypeMenu;
import com.mk.sdk.models.biz.MKPayWay;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.other.MKExitActivity;
import com.mk.sdk.ui.activity.other.MKWebActivity;
import com.mk.sdk.ui.activity.pay.MKPayActivity;
import com.mk.sdk.ui.activity.users.MKAutoLoginActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.mk.sdk.utils.ui.MkActivityCollector;
import com.reyun.common.ReYunConst;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MKSDK {

    /**
     * Activity given to mkInit; intents, dialogs, toasts and preference reads here all use it, and
     * it is null until mkInit runs.
     */
    private static Activity _context;
    /**
     * Created on first getInstance call without locking; the init callback and timers reach
     * instance state through it.
     */
    private static MKSDK _sharedSDK = null;
    /**
     * Null until setCurrentUser is called; order polling, the user centre and payment each check
     * it first.
     */
    private MKUser _currentUser;
    private IMKSDKLoginCallback _sdkLoginCallback;
    private IMKSDKLogoutCallback _sdkLogoutCallback;
    private IMKSDKExitCallback _sdkExitCallback;
    private IMKSDKPayResultCallback _sdkPayResultCallback;
    /**
     * Set only by mkSaveRole and sent with every heartbeat, so heartbeats carry null until the
     * game saves a role.
     */
    private MKRole _role;
    private int _gameId = 0;
    private int _subGameId = 0;
    /**
     * Held as a numeric string; init replaces it from the APK channel value only while it parses
     * to zero or below.
     */
    private String _spkgId = "0";//渠道
    private String _apiKey = "";//appKey

    private String _imei = "";
    private String _mac = "";

    public static MKSDK getInstance() {
        if (_sharedSDK == null) {
            _sharedSDK = new MKSDK();
        }
        return _sharedSDK;
    }

    /**
     * Order matters: the context is stored before imei and mac are read from it, and both trackers
     * start before the server call. initSuccess reaches the host only on the no-update branch; the
     * update-dialog branch calls neither host callback.
     */
    public void mkInit(Activity context, int gameId, int subGameId, String apiKey, String reyunKey, final String trackingKey, String channelId, IMKSDKInitCallback mkSDKInitCallback) {

        MkActivityCollector.addActivity(context);
        _context = context;

        /*游戏id_start*/
        _gameId = gameId;
        _subGameId = subGameId;
        /*游戏id_end*/

        /*获取apiKey_start*/
        _apiKey = apiKey;
        /*获取apiKey_end*/

        /*获取imei_start*/
        _imei = MKBizUtils.getImei(_context);
        /*获取imei_end*/

        /*获取mac_start*/
        _mac = MKBizUtils.getLocalMacAddressFromWifiInfo(_context);
        /*获取mac_end*/

        /*获取android_id_start*/
        MKBizUtils.mkManagerLogE("android_id \uff1d " + MKBizUtils.getAndroidId(_context));
        /*获取android_id_end*/

        //热云_start
        ReYunGame.initWithKeyAndChannelId(context, reyunKey, channelId);
        // Both trackers get the same channelId passed by the game, not the APK channel resolved
        // later.
        TrackingIO.initWithKeyAndChannelId(context, trackingKey, channelId);
        //热云_end
        //测试模式
        ReYunConst.DebugMode = false;

        //向服务器请求初始化和版本信息
        MKUsersManager.init(new MKCallback.IMKInitCallback() {

            /*result-初始化成功*/
            @Override
            public void initSuccess(final MKInitResponeModel initResponeModel) {

                /*判断版本信息*/
                if (initResponeModel.getVersionModel().getVersionStatus() == 1) {
                    // With versionStatus 1 init stops here: no channel lookup, float view, install
                    // report, timers or initSuccess. The negative button calls exit(), the
                    // positive button opens the server's download URL with ACTION_VIEW.
                    new AlertDialog.Builder(_context)
                            .setTitle("")
                            .setMessage("您当前的版本不是最新版本，需要更新到最新版本才能登录游戏")
                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    exit();
                                }
                            })
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(initResponeModel.getVersionModel().getDownloadUrl()));
                                    _context.startActivity(intent);
                                }
                            })
                            .create().show();
                } else {
                    /*版本信息判断结束*/
                    MKBizUtils.mkManagerLogE("initResponeModel \uff1d " + initResponeModel);

                    // Only fills the channel while it is still zero or below, so a second
                    // successful init keeps the first value; an empty APK value leaves "0".
                    if (Integer.parseInt(_spkgId) <= 0) {
                        String spkgId = MKBizUtils.getChannelFromApk(context, "MKspkgId");
                        MKBizUtils.mkManagerLogE("spkgId \uff1d " + spkgId);
                        if (!spkgId.isEmpty()) {
                            _spkgId = spkgId;
                        } else {
                            _spkgId = "0";
                        }
                    }
                    // Shown with the same arguments showGameFloatView uses, on the stored init
                    // activity.
                    GameSDKFloatView.getInstance().createGameSDKFloatView(_context);
                    GameSDKFloatView.getInstance().showGameSDKFloatView(0, 0.7,true);

                    // isFirstRun defaults to true, so a fresh install reports once; install() sets
                    // it false only after the server accepts.
                    if ((Boolean) MKSharedPreferencesUtils.getParam(_context, "isFirstRun", true)) {
                        MKBizUtils.mkPrivateLogE("第一次运行");
                        install();
                    } else {
                        MKBizUtils.mkPrivateLogE("不是第一次运行");
                    }

                    _sharedSDK.countTimer();

                    _sharedSDK.getOrderStatusTimer();

                    // Called after both timers are scheduled, so the SDK is polling by the time
                    // the host hears of success.
                    mkSDKInitCallback.initSuccess();
                }
            }

            /*result-初始化失败*/
            @Override
            public void managerFail(String status) {
                // Passes the server's status straight to the host; unlike install, init is not
                // retried here.
                mkSDKInitCallback.initFail(status);
            }
        });
    }

    //上报在线
    private void countTimer() {
        MKBizUtils.mkPrivateLogE("countTimer");

        // A Handler made with no Looper argument binds to the calling thread's Looper, so every
        // heartbeat runs on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    // Reposting before sending keeps the 180000 ms (three-minute) cycle alive even
                    // when sendHeart throws, since the catch only logs; the first beat also comes
                    // three minutes after init.
                    handler.postDelayed(this, 180000);
                    MKUsersManager.sendHeart(_role);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 180000);
    }

    //查询订单-start
    private void getOrderStatusTimer() {
        MKBizUtils.mkPrivateLogE("getOrderStatusTimer");

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    // Same repost-first pattern at 10000 ms, so due orders are checked every ten
                    // seconds for as long as the thread's Looper runs.
                    handler.postDelayed(this, 10000);
                    getInstance().getOrderStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10000);
    }

    /**
     * Collects ids of stored orders whose due time in epoch seconds has passed, sends them in one
     * comma-separated query, then applies each returned status to the local records with the same
     * order id.
     */
    private void getOrderStatus() {
        if (_currentUser != null) {
            // Captured once and read again inside the async reply; records change only through
            // MKPayManager delete and save calls, not through this list.
            final List<MKOrderIdStatusModel> localList = MKPayManager.getOrderStatusArray();
            if (localList.size() > 0) {
                MKBizUtils.mkManagerLogE("begin - ");
                String orderIdString = "";
                for (int i = 0; i < localList.size(); i += 1) {
                    MKBizUtils.mkManagerLogE("locaList - " + i + "-" + localList.get(i).getOrderId());
                    MKOrderIdStatusModel localModel = localList.get(i);
                    // Time is compared in whole seconds: an order stored with time 1000 becomes
                    // due once currentTimeMillis / 1000 reaches 1001.
                    if ((System.currentTimeMillis() / 1000) > localModel.getTime()) {
                        orderIdString = orderIdString + localModel.getOrderId() + ",";
                    }
                }
                MKBizUtils.mkManagerLogE("end - ");
                if (orderIdString.length() > 0) {
                    // Trims the trailing comma, so ids a and b give "a,b," then "a,b"; an empty
                    // string means nothing is due and no request goes out.
                    orderIdString = orderIdString.substring(0, orderIdString.length() - 1);
                    MKPayManager.getOrderStatus(orderIdString, new MKCallback.IMKgetOrderStatus() {
                        @Override
                        public void getOrderStatusSuccess(JSONArray result) {
                            // Each reply object needs orderId and status keys; a parse error is
                            // logged and the loop goes on.
                            for (int i = 0; i < result.length(); i += 1) {
                                MKOrderIdStatusModel resultModel = null;
                                try {
                                    JSONObject object = result.getJSONObject(i);
                                    resultModel = new MKOrderIdStatusModel();
                                    resultModel.setOrderId(object.getString("orderId"));
                                    resultModel.setStatus(object.getInt("status"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Matching is by orderId equality, and every local record with
                                // that id is handled.
                                for (int j = 0; j < localList.size(); j += 1) {
                                    MKOrderIdStatusModel localModel = localList.get(j);
                                    if (localModel.getOrderId().equals(resultModel.getOrderId())) {
                                        int count = localModel.getCount();
                                        // Status 1 keeps the order pending and pushes its next
                                        // check out by a delay that grows with its count: count 1
                                        // adds 20 s, 2 adds 60, 3 adds 120, 4 adds 200, 5 adds
                                        // 300, 6 adds 400. Example: count 1 and time 1000 become
                                        // count 2 and time 1020, so the next query comes after
                                        // second 1020. Other counts change neither field.
                                        if (resultModel.getStatus() == 1) {
                                            switch (count) {
                                                case 1:
                                                    localModel.setCount(count + 1);
                                                    localModel.setTime(localModel.getTime() + 20);
                                                    break;
                                                case 2:
                                                    localModel.setCount(count + 1);
                                                    localModel.setTime(localModel.getTime() + 60);
                                                    break;
                                                case 3:
                                                    localModel.setCount(count + 1);
                                                    localModel.setTime(localModel.getTime() + 120);
                                                    break;
                                                case 4:
                                                    localModel.setCount(count + 1);
                                                    localModel.setTime(localModel.getTime() + 200);
                                                    break;
                                                case 5:
                                                    localModel.setCount(count + 1);
                                                    localModel.setTime(localModel.getTime() + 300);
                                                    break;
                                                case 6:
                                                    localModel.setCount(count + 1);
                                                    localModel.setTime(localModel.getTime() + 400);
                                                    break;
                                            }
                                            // A separate copy is built because the stored record
                                            // is deleted first and then the copy is saved back.
                                            MKOrderIdStatusModel saveModel = new MKOrderIdStatusModel();
                                            saveModel.setProductName(localModel.getProductName());
                                            saveModel.setTotalFee(localModel.getTotalFee());
                                            saveModel.setTime(localModel.getTime());
                                            saveModel.setCount(localModel.getCount());
                                            saveModel.setOrderId(localModel.getOrderId());
                                            saveModel.setStatus(localModel.getStatus());
                                            MKPayManager.deleteOrderStatus(localModel.getOrderId());
                                            // Uses the count read before the increment: a record
                                            // polled at count 6 is saved again with count 7, while
                                            // one polled at count 7 or more stays deleted and is
                                            // never queried again.
                                            if (count < 7) {
                                                MKBizUtils.mkManagerLogE("订单查询未超过7次，继续保存记录");
                                                MKPayManager.saveOrderStatus(saveModel);
                                            }
                                        } else if (resultModel.getStatus() == 2) {
                                            MKBizUtils.mkManagerLogE("订单充值成功，删除记录" + localModel.getOrderId());
                                            // On status 2 both trackers get totalFee divided by
                                            // 100, e.g. 600 becomes 6.0 CNY; deleting the record
                                            // means the payment is reported only once, and the
                                            // host's callback gets the local record.
                                            TrackingIO.setPayment(localModel.getOrderId(), "unionpay", "CNY", localModel.getTotalFee() / 100f);
                                            ReYunGame.setPayment(localModel.getOrderId(), "unionpay", "CNY", localModel.getTotalFee() / 100f, localModel.getTotalFee(), "钻石", 1, 1);
                                            MKPayManager.deleteOrderStatus(localModel.getOrderId());
                                            Log.d("devlog", "onPaySuccess");
                                            IMKSDKPayResultCallback sdkPayResultCallback = getInstance().getSDKPayResultCallback();
                                            if (sdkPayResultCallback != null) {
                                                sdkPayResultCallback.onPaySuccess(localModel);
                                            }
                                        } else if (resultModel.getStatus() == 3) {
                                            // Status 3 drops the record with no tracker event or
                                            // callback; any other status leaves the record
                                            // untouched.
                                            MKPayManager.deleteOrderStatus(localModel.getOrderId());
                                        }
                                    }
                                }

                            }
                        }

                        // A failed query changes nothing, so the same due orders are sent again on
                        // the next ten-second tick.
                        @Override
                        public void managerFail(String status) {

                        }
                    });
                }
            }
        }
    }
    //查询订单-end

    //上报安装
    private void install() {
        // Retries every 3000 ms until the server accepts, and only then clears isFirstRun; a
        // report still pending when the app quits is sent on the next launch.
        MKUsersManager.install(new MKCallback.IMKInstallCallback() {
            @Override
            public void installSuccess() {
                MKSharedPreferencesUtils.setParam(_context, "isFirstRun", false);
                MKBizUtils.mkManagerLogE("install上报成功");
            }

            @Override
            public void managerFail(String status) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MKBizUtils.mkManagerLogE("install上报失败重新上报");
                        install();
                    }
                }, 3000);
            }
        });
    }

    //展示游戏内悬浮框
    public void showGameFloatView(Activity activity) {
        try {
            // Builds the view on the activity stored by mkInit, so mkInit must have run; any
            // exception is only logged.
            GameSDKFloatView.getInstance().createGameSDKFloatView(_context);
            GameSDKFloatView.getInstance().showGameSDKFloatView(0, 0.7,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //隐藏游戏内悬浮框
    public void hideGameFloatView(Activity activity) {
        try {
            GameSDKFloatView.getInstance().destroyFloatView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //退出游戏
    public void mkExit(IMKSDKExitCallback sdkExitCallback) {
        MKBizUtils.mkPrivateLogE("退出游戏");
        // Stored so it can be read back through getSdkExitCallback while the exit screen is open.
        _sdkExitCallback = sdkExitCallback;
        Intent intent = new Intent(_context, MKExitActivity.class);
        _context.startActivity(intent);
    }

    //退出游戏
    public void mkExit() {
        MKBizUtils.mkPrivateLogE("退出游戏");
        // A no-op callback, so getSdkExitCallback returns an object rather than null after this
        // overload.
        _sdkExitCallback = new IMKSDKExitCallback() {
            @Override
            public void exit(boolean isExit) {

            }
        };
        Intent intent = new Intent(_context, MKExitActivity.class);
        _context.startActivity(intent);
    }

    private void exit() {

    }

    //登录
    public void mkLogin() {
        // Preferences choose the screen in order: auto-login when isAutoLogin is true (default
        // false), else the main screen while isFirstLogin is still true (default true), else the
        // login screen.
        if ((Boolean) (MKSharedPreferencesUtils.getParam(_context, "isAutoLogin", false))) {
            Intent intent = new Intent(_context, MKAutoLoginActivity.class);
            _context.startActivity(intent);
        } else if ((Boolean) MKSharedPreferencesUtils.getParam(_context, "isFirstLogin", true)) {
            MKBizUtils.mkPrivateLogE("第一次点开登陆");
            Intent intent = new Intent(_context, MKMainActivity.class);
            _context.startActivity(intent);
        } else {
            Intent intent = new Intent(_context, MKLoginActivity.class);
            _context.startActivity(intent);
        }
    }

    //用户中心
    public void mkCenter() {
        if (_currentUser != null) {
            // The user goes to the screen as Gson JSON under the userInfo key; the null check
            // above means getCurrentUser returns the stored user here.
            String userString = new Gson().toJson(getInstance().getCurrentUser());
            Intent intent = new Intent(_context, MKUserCenterActivity.class);
            intent.putExtra("userInfo", userString);
            _context.startActivity(intent);
        } else {
            MKUIUtils.showToast(_context, "用户未登陆");
        }
    }

    public void mkLogout() {
        // Opens the user centre; it neither clears the current user nor calls the logout callback.
        getInstance().mkCenter();
    }

    //设置登录回调
    public void setSdkLoginCallback(IMKSDKLoginCallback sdkLoginCallback) {
        _sdkLoginCallback = sdkLoginCallback;
    }

    public void setSdkLogoutCallback(IMKSDKLogoutCallback sdkLogoutCallback) {
        _sdkLogoutCallback = sdkLogoutCallback;
    }

    //角色存档接口
    public void mkSaveRole(MKRole role) {
        // Kept in memory for the heartbeat and also sent to the server.
        _role = role;
        MKUsersManager.saveRole(role);
    }

    //获取渠道
    public String getSpkgId() {
        return _spkgId;
    }

    //获取游戏id
    public int getGameId() {
        return _gameId;
    }

    //获取子游戏id
    public int getSubGameId() {
        return _subGameId;
    }

    //获取当前角色信息
    public MKRole getRole() {
        return _role;
    }

    //获取apiKey_appKey
    public String getApiKey() {
        return _apiKey;
    }

    //支付
    public void mkPay(final MKOrder order) {
        //实名制逻辑：
        int orderAuthType = UsLocalSaveHelper.getInstance().getOrderAuthType();
        //已实名
        if (UsLocalSaveHelper.getInstance().isRealNameState()) {
            // A verified user pays straight away, whatever the order auth type.
            doPay(order);
        } else if (orderAuthType == 2 || orderAuthType == 3) {
            // Auth types 2 and 3 prompt for verification first; any other type lets unverified
            // users pay.
            showRealNameDialog(_context, order, orderAuthType);
        } else {
            //其他情况所有用户都可以购买
            doPay(order);
        }
    }

    //展示实名弹框
    private void showRealNameDialog(final Activity activity, final MKOrder order, final int orderAuthType) {
        try {
            // Built on the stored init activity; a failure to build or show the dialog is logged
            // and no payment starts.
            new RealNameDialog(activity, new RealNameDialog.IRealNameDialogOnClickListener() {
                @Override
                public void onSuccess() {
                    doPay(order);
                }

                @Override
                public void onCancel() {
                    // After a cancel, type 2 still pays while type 3 shows a toast and stops.
                    if (orderAuthType == 2) {
                        //实名制没有通过的人，也可以购买
                        doPay(order);
                        return;
                    }
                    if (orderAuthType == 3) {
                        Toast.makeText(activity, "抱歉！请先实名认证后再进行支付！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //支付主流程
    private void doPay(final MKOrder order) {

        // Without a logged-in user no server call is made, only a toast.
        if (_currentUser != null) {

            // The server picks the channel: one opens the payment screen with the order as JSON,
            // another creates an order and opens its returned string in the web screen with
            // showback false, and the SDK channel creates an order but does nothing more on
            // success; any other channel does nothing.
            MKPayManager.getPayWay(new MKCallback.IMKGetPayWayCallback() {
                @Override
                public void getPayWaySuccess(final MKPayWay payWay) {

                    /*通道判断_start*/
                    if (payWay == MKPayWay.PayWayByWFT) {
                        Intent intent = new Intent(_context, MKPayActivity.class);
                        intent.putExtra("order", new Gson().toJson(order));
                        _context.startActivity(intent);
                    } else if (payWay == MKPayWay.PayWayByIAPPPAY) {
                        MKPayManager.createOrder(order, MKPayWay.PayWayByIAPPPAY, MKPayTypeMenu.PayTypeByUnknow, new MKCallback.IMKCreateOrderCallback() {
                            @Override
                            public void createOrderSuccess(String orderString) {
                                Intent intent = new Intent(_context, MKWebActivity.class);
                                intent.putExtra("orderString", orderString);
                                intent.putExtra("showback", false);
                                _context.startActivity(intent);
                            }

                            @Override
                            public void managerFail(String status) {
                                MKUIUtils.showToast(_context, status);
                            }
                        });
                    } else if (payWay == MKPayWay.PayWayByIAPPPAYSDK) {
                        MKPayManager.createOrder(order, MKPayWay.PayWayByIAPPPAYSDK, MKPayTypeMenu.PayTypeByUnknow, new MKCallback.IMKCreateOrderCallback() {
                            @Override
                            public void createOrderSuccess(String orderString) {

                            }

                            @Override
                            public void managerFail(String status) {
                                MKUIUtils.showToast(_context, status);
                            }
                        });
                    }
                    /*支付通道判断_end*/
                }

                @Override
                public void managerFail(String status) {
                    // Channel lookup errors reach the user as the server's status text in a toast.
                    MKUIUtils.showToast(_context, status);
                }
            });
        } else {
            MKUIUtils.showToast(_context, "用户未登陆");
        }
    }
    /*支付主流程_end*/

    //设置支付回调
    public void setIMKSDKPayResultCallback(IMKSDKPayResultCallback sdkPayResultCallback) {
        // Read by the order poller when a status 2 reply arrives; null means the payment is still
        // reported to the trackers but the host is not told.
        _sdkPayResultCallback = sdkPayResultCallback;
    }

    public IMKSDKPayResultCallback getSDKPayResultCallback() {
        return _sdkPayResultCallback;
    }

    /*静态接口*/
    public interface IMKSDKInitCallback {
        void initSuccess();

        void initFail(String error);
    }

    /*登录监听*/
    public interface IMKSDKLoginCallback {

        void loginSuccess(MKUser user);

        void loginFail(String error);
    }

    /*登出监听*/
    public interface IMKSDKLogoutCallback {

        void logout();
    }

    /*退出监听*/
    public interface IMKSDKExitCallback {
        /*退出游戏*/
        void exit(boolean isExit);
    }

    /*支付结果监听*/
    public interface IMKSDKPayResultCallback {
        /**
         * Receives the local stored record, so orderId, productName and totalFee come from the
         * saved copy, not the server reply.
         */
        void onPaySuccess(MKOrderIdStatusModel orderModel);
        void onPayFailed();
    }

    public String getAndroidId() {
        return MKBizUtils.getAndroidId(_context);
    }

    public MKUser getCurrentUser() {
        // Returns a new empty MKUser when nobody is logged in, so callers never get null; that
        // object is fresh on each call and is not stored.
        if (_currentUser != null) {
            return _currentUser;
        } else {
            return new MKUser();
        }
    }

    /**
     * A non-null user enables order polling, the user centre and payment; null turns them off
     * again.
     */
    public void setCurrentUser(MKUser currentUser) {
        _currentUser = currentUser;
    }

    public String getImei() {
        return _imei;
    }

    public String getMac() {
        return _mac;
    }

    public IMKSDKExitCallback getSdkExitCallback() {
        return _sdkExitCallback;
    }

    public IMKSDKLoginCallback getSdkLoginCallback() {
        return _sdkLoginCallback;
    }

    public IMKSDKLogoutCallback getSdkLogoutCallback() {
        return _sdkLogoutCallback;
    }

    /**
     * The activity stored by mkInit, or null before it.
     */
    public Activity getContext() {
        return _context;
    }
}
