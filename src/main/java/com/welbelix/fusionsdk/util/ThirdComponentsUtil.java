/*
 * Sends account, role and payment events to the third-party analytics components listed in the
 * APK's component config; ReYunGame is currently the only one. init must run first. It reads the
 * config array, initialises each reyun entry and records its name in the shared components list.
 * Every event method forwards only when that list holds the name, so events sent before init, or
 * when there is no config, are dropped without error. The logout and lifecycle methods only log
 * the list. One instance is shared through getInstance.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.reyun.sdk.ReYunGame;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 第三方组件
 * 组件配置在apk META-INF 目录下的 mk_thirdcomponent_config(见 MkUtil.getMkThirdComponentsParams)：
 * {"mk_thirdcomponent":[{"name":"reyun","appkey":"...","channelid":"..."}]}
 * 目前支持的组件：reyun(热云 ReYunGame)，账号、角色和充值事件转给已初始化的组件
 */
public class ThirdComponentsUtil {
    static final String COMPONENT_REYUN = "reyun";
    private static final String CURRENCY = "CNY";
    /**
     * Created lazily by the first getInstance call; init and every event method work on this one
     * object's component list.
     */
    private static ThirdComponentsUtil instance;
    /**
     * Filled only by init. If reyun appears twice in the config it is initialised twice and added
     * twice, and hasComponent still just reports presence.
     */
    private final List<String> components = new ArrayList<String>();   // 已初始化的组件名

    private ThirdComponentsUtil() {
    }

    public static ThirdComponentsUtil getInstance() {
        if (instance == null) {
            instance = new ThirdComponentsUtil();
        }
        return instance;
    }

    /**
     * 初始化配置的组件，组件没有配置渠道号时使用sdk名称
     */
    public void init(Application application, String sdkName) {
        JSONObject params = MkUtil.getMkThirdComponentsParams(application);
        // A missing config or a missing "mk_thirdcomponent" array returns early with the list
        // empty, so every later event call does nothing.
        JSONArray allComponents = params != null ? params.optJSONArray("mk_thirdcomponent") : null;
        if (allComponents == null) {
            MkLog.d("ThirdComponentsUtil, no third components");
            return;
        }
        for (int i = 0; i < allComponents.length(); i++) {
            JSONObject component = allComponents.optJSONObject(i);
            // A non-object array entry gets an empty name and falls into the unsupported branch,
            // which logs an error and continues the loop.
            String name = component != null ? component.optString("name") : "";
            if (COMPONENT_REYUN.equals(name)) {
                String channelId = component.optString("channelid");
                ReYunGame.initWithKeyAndChannelId(application, component.optString("appkey"),
                        TextUtils.isEmpty(channelId) ? sdkName : channelId);
                // The name is recorded only after the init call returns. If that call throws, the
                // exception leaves init, the name is not added and later entries are skipped.
                components.add(name);
            } else {
                MkLog.e("ThirdComponentsUtil, unsupported component " + name);
            }
        }
    }

    private boolean hasComponent(String name) {
        return components.contains(name);
    }

    private static String getAccountId() {
        // The saved numeric account id is turned into the string form that ReYunGame expects.
        return String.valueOf(UsLocalSaveHelper.getInstance().getAccountID());
    }

    public void onUsersRegister(Activity activity) {
        if (hasComponent(COMPONENT_REYUN)) {
            // Registration sends fixed placeholder values for the profile fields this SDK does not
            // have.
            ReYunGame.setRegisterWithAccountID(getAccountId(), "unknown", ReYunGame.Gender.UNKNOWN, "-1", "", "");
        }
    }

    public void onUsersLogin(Activity activity) {
        if (hasComponent(COMPONENT_REYUN)) {
            // This first login uses level -1 and "unknown" server placeholders. submitGameRoleInfo
            // sends the login again later with real values.
            ReYunGame.setLoginWithAccountID(getAccountId(), -1, "unknown", "unknown", ReYunGame.Gender.UNKNOWN, "-1");
        }
    }

    /**
     * 进入游戏和角色升级时，带上角色等级和区服再上报一次登录
     */
    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        if (hasComponent(COMPONENT_REYUN)) {
            // roleInfo must not be null. The server id is sent as a string, so 3 becomes "3".
            ReYunGame.setLoginWithAccountID(getAccountId(), roleInfo.getRoleLevel(), roleInfo.getServerName(),
                    String.valueOf(roleInfo.getServerID()), ReYunGame.Gender.UNKNOWN, "-1");
        }
    }

    /**
     * 下单成功，开始支付；虚拟币数量按兑换比率计算
     */
    public void onPayRequest(Activity activity, FsOrderInfo orderInfo) {
        if (hasComponent(COMPONENT_REYUN)) {
            // The virtual-currency amount is payMoney × exchangeGoldRate, computed in double and
            // then cast to float. For example, 6 yuan at rate 10 gives 60.0.
            ReYunGame.setPaymentStart(orderInfo.getUsBillNo(), String.valueOf(orderInfo.getPayType()), CURRENCY,
                    (float) orderInfo.getPayMoney(), (float) (orderInfo.getPayMoney() * orderInfo.getExchangeGoldRate()),
                    orderInfo.getGoodsName(), orderInfo.getGoodsCount());
        }
    }

    public void onPaySuccess(Activity activity, FsOrderInfo orderInfo) {
        if (hasComponent(COMPONENT_REYUN)) {
            ReYunGame.setPayment(orderInfo.getUsBillNo(), String.valueOf(orderInfo.getPayType()), CURRENCY,
                    (float) orderInfo.getPayMoney(), (float) (orderInfo.getPayMoney() * orderInfo.getExchangeGoldRate()),
                    orderInfo.getGoodsName(), orderInfo.getGoodsCount(),
                    UsLocalSaveHelper.getInstance().getUsGameRoleInfo().getRoleLevel());
        }
    }

    // 热云没有登出和生命周期接口，以下只记录日志

    public void onUserLogout(Activity activity) {
        MkLog.d("ThirdComponentsUtil onUserLogout, components=" + components);
    }

    public void onStart(Activity activity) {
        MkLog.d("ThirdComponentsUtil onStart, components=" + components);
    }

    public void onResume(Activity activity) {
        MkLog.d("ThirdComponentsUtil onResume, components=" + components);
    }

    public void onPause(Activity activity) {
        MkLog.d("ThirdComponentsUtil onPause, components=" + components);
    }

    public void onStop(Activity activity) {
        MkLog.d("ThirdComponentsUtil onStop, components=" + components);
    }

    public void onDestroy(Activity activity) {
        MkLog.d("ThirdComponentsUtil onDestroy, components=" + components);
    }
}
