/*
 * Adapts the BaseAdapter interface to the MKSDK channel. initSDK reads channel parameters, starts
 * the SDK and registers separate callback objects for init, logout, login and pay, each holding
 * this adapter so it can report results through the base after* hooks. Login, logout, pay and exit
 * only forward requests, and their results come back through those callbacks. Role data is sent to
 * the SDK only when a game session starts.
 */
package com.welbelix.fusionsdk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.mk.sdk.MKSDK;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SDKmikeAdapter extends BaseAdapter {

    @Override
    public void initSDK(Activity activity) {
        // gameId and subGameId are parsed with Integer.valueOf, so a missing or non-numeric value
        // throws NumberFormatException before mkInit is reached.
        String gameId = getSdkParam("gameId");
        String subGameId = getSdkParam("subGameId");
        String apiKey = getSdkParam("apiKey");
        String ryAppId = getSdkParam("ryAppId");
        String ryKey = getSdkParam("ryKey");
        String ryChannelID = getSdkParam("ryChannelID");
        MKSDK.getInstance().mkInit(activity, Integer.valueOf(gameId), Integer.valueOf(subGameId), apiKey, ryAppId, ryKey, ryChannelID, new SDKmikeInitCallback(this));
        // The logout, login and pay callbacks are registered right after mkInit, so they are in
        // place before login or pay can be called.
        MKSDK.getInstance().setSdkLogoutCallback(new SDKmikeLogoutCallback(this));
        MKSDK.getInstance().setSdkLoginCallback(new SDKmikeLoginCallback(this));
        MKSDK.getInstance().setIMKSDKPayResultCallback(new SDKmikePayCallback(this));
    }

    @Override
    public void login(Activity activity, String extras) {
        MKSDK.getInstance().mkLogin();
    }

    @Override
    public void logout(Activity activity) {
        MKSDK.getInstance().mkLogout();
    }

    @Override
    public void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo gameRoleInfo, JSONObject extrasObject) {
        MKOrder payInfo = new MKOrder();
        payInfo.setProductId(orderInfo.getGoodsId());
        payInfo.setServerId(String.valueOf(gameRoleInfo.getServerID()));
        payInfo.setServerName(gameRoleInfo.getServerName());
        // The long amount is cast to int; SDKmikePayCallback divides the returned fee by 100.0, so
        // 600 here comes back as 6.0, and values outside the int range wrap.
        payInfo.setTotalFee((int) orderInfo.getPayMoneyLong());
        payInfo.setRoleId(gameRoleInfo.getRoleID());
        payInfo.setRoleName(gameRoleInfo.getRoleName());
        payInfo.setProductName(orderInfo.getGoodsName());
        payInfo.setProductDescription(orderInfo.getGoodsDesc());
        payInfo.setOrderId(orderInfo.getUsBillNo());
        // The bill number fills both the order id and the custom info field.
        payInfo.setCustomInfo(orderInfo.getUsBillNo());
        MKSDK.getInstance().mkPay(payInfo);
    }

    @Override
    public void exit(Activity activity) {
        // The exit result goes to an SDKmikeExitCallback bound to this adapter.
        MKSDK.getInstance().mkExit(new SDKmikeExitCallback(this));
    }

    @Override
    public void showFloatView(Activity activity, boolean isShow) {
        // Unlike submitGameRoleInfo, this override does not call the base implementation.
        if (isShow) {
            MKSDK.getInstance().showGameFloatView(activity);
        } else {
            MKSDK.getInstance().hideGameFloatView(activity);
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        super.submitGameRoleInfo(activity, gameRoleInfo);
        // Only the start-game record is saved to the SDK; every other type stops after the base
        // class call.
        if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_START_GAME) {
            // The login time uses the device's default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String loginTime = sdf.format(new Date(System.currentTimeMillis()));
            MKRole mkRole = new MKRole();
            mkRole.setRoleId(gameRoleInfo.getRoleID());
            mkRole.setRoleName(gameRoleInfo.getRoleName());
            mkRole.setServerId(String.valueOf(gameRoleInfo.getServerID()));
            mkRole.setServerName(gameRoleInfo.getServerName());
            mkRole.setRoleLevel(gameRoleInfo.getRoleLevel());
            mkRole.setLoginTime(loginTime);
            MKSDK.getInstance().mkSaveRole(mkRole);
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return true;
    }
}
