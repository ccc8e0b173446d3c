/*
 * Handles the Fusion backend's reply to the login request sent by BaseAdapter.afterLoginSDK. On
 * state 0 it stores the account fields in the shared save helper and sends login reports, plus
 * register reports when the flow helper's check says so. It then gives the result to the adapter
 * callback if one was passed, and otherwise to the FusionSDKListener. Any other state shows the
 * message as a tip and reports a Fusion-server login failure.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.helper.SdkFlowHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.BiReporter;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PayReporter;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class LoginCallback implements IFusionRequestCallback
{

    final BaseAdapter adapter;
    final Activity activity;
    /**
     * This is null when login came through afterLoginSDK(result), and then the listener receives
     * the result instead.
     */
    final IAdapterCallback callback;
    /**
     * Captured when the request was sent, not read again when the reply arrives.
     */
    final FusionSDKListener listener;
    final String channelName;

    LoginCallback(BaseAdapter adapter, Activity activity, IAdapterCallback callback, FusionSDKListener listener, String channelName)
    {
        this.adapter=adapter;
        this.activity=activity;
        this.callback=callback;
        this.listener=listener;
        this.channelName=channelName;
    }

    @Override
    public final void onFusionSDKRequestCallback(int state, String msg, Map maps)
    {
        // 向FusionSDK登录成功，即返回了账号Token信息
        if(state==0)
        {
            // The reply map must hold userId as an Integer; otherwise the cast or the unboxing
            // throws here.
            int userId=(Integer)maps.get("userId");
            String usr = (String)maps.get("username");
            String fusionToken= (String)maps.get("token");
            String accessToken= (String)maps.get("accessToken");
            String channelUid = (String)maps.get("channelUid");// 渠道统一用户ID

            // This local hides the channelName field. The reply's value is stored in the save
            // helper, while the listener calls below use the field passed in by the adapter.
            String channelName = (String)maps.get("channelName");// 渠道名称

            // String.valueOf turns a missing ext into the text "null", which is not empty, so the
            // parse below also runs in that case.
            String callbackExt = String.valueOf(maps.get("ext"));

            if(!TextUtils.isEmpty(callbackExt))
            {
                HashMap usExts =MkUtil.getMap4RequestResponseJsonStr(callbackExt);
                UsLocalSaveHelper.getInstance().setUsLoginExts(usExts);

            }
            UsLocalSaveHelper.getInstance().setAccountID(userId);

            UsLocalSaveHelper.getInstance().setAccountName(usr);

            UsLocalSaveHelper.getInstance().setAccessToken(accessToken);
            UsLocalSaveHelper.getInstance().setSdkAdapterUid(channelUid);
            UsLocalSaveHelper.getInstance().setFusionToken(fusionToken);
            UsLocalSaveHelper.getInstance().setChannelName(channelName);

            PayReporter.reportLogin(String.valueOf(userId));
            // When the flow helper's isAlreadyLoggedIn check on ext returns true, a register event
            // is reported alongside login, both here and to third-party components further down.
            if (SdkFlowHelper.isAlreadyLoggedIn(callbackExt)) {
                PayReporter.reportRegister(String.valueOf(userId));
            }

                // 上报登录事件
                BiReporter biReporter= BiReporter.getInstance();
                try {
                    JSONObject params = new JSONObject();
                    params.put("phylum","25");
                    params.put("classfield","");
                    // A failure to build or send this BI event is only logged, and the listener or
                    // callback is still notified.
                    biReporter.track(activity,"login",params.toString());
                } catch (Exception e) {
                    MkLog.e(e.getMessage(),e);
                }
                // 上报用户注册
                if (SdkFlowHelper.isAlreadyLoggedIn(callbackExt)) {
                    ThirdComponentsUtil.getInstance().onUsersRegister(activity);
                }
                // 登陆成功上报用户登陆
                ThirdComponentsUtil.getInstance().onUsersLogin(activity);

                // With a null callback, the listener gets a LoginUserInfo built from userId,
                // username, accessToken and channelUid. Otherwise the adapter callback receives
                // the raw state, message and reply map.
                if(callback==null)
                {
                    LoginUserInfo userInfo = new LoginUserInfo(userId, usr, accessToken,channelUid);
                    MkLog.i(userInfo.toString());

                    listener.onLoginSuccess(this.channelName, userInfo);
                }else{// 此时渠道有可能使用了新的登录 业务逻辑

                    callback.onCallback(state,msg,maps);
                }


        }else{// 向FusionSDK登录失败

            // The tip is shown on appActivity, and the listener then gets code 12002 as a
            // Fusion-server failure together with the channel name passed in.
            MkUtil.showTip(adapter.appActivity,msg);

            // 容错类型：向fussionsdk登录失败
            listener.onLoginFailed(channelName, FusionErrType.TYPE_FUSION_SERVER, 12002,msg);

        }




    }
}
