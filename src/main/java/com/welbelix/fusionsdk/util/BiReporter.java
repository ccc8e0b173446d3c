/*
 * Sends analytics events as GET requests. Each public method turns its data into a JSON string and
 * hands it to send(). send() merges fixed identity fields with the event fields, URL-encodes them
 * onto the configured BI URL and calls HttpClient.get with a rising index. Only report() passes a
 * callback, which uses the reply to show a success or failure tip dialog on the main thread. The
 * device id is looked up or created once per instance and kept in clientId until release() drops
 * the instance.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.net.HttpClient;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * BI数据上报
 * 事件以get请求发送到 MkUtil.getBiTrackingRequestUrl()，参数为配置的BI游戏id(gameid)、snid、
 * 事件名(metric)、设备id(clientid)、账号id(userid)、渠道(channel)、时间(ts)，以及事件json中的各字段
 */
public class BiReporter {
    private static BiReporter instance;
    /**
     * Stays empty until getClientId finds or creates an id. release() empties it again.
     */
    private String clientId = "";
    /**
     * send pre-increments it, so the first request gets index 1. A new instance created after
     * release() starts again from 0.
     */
    private int index = 0;

    private BiReporter() {
    }

    public static BiReporter getInstance() {
        if (instance == null) {
            instance = new BiReporter();
        }
        return instance;
    }

    /**
     * 上报SDK自身的事件
     *
     * @param event      事件名，如 loginChannel、login
     * @param jsonParams 事件参数json，如 {"phylum":"25","classfield":""}
     */
    public void track(Activity activity, String event, String jsonParams) {
        // No callback is given, so the reply is ignored.
        send(activity, event, jsonParams, null);
    }

    /**
     * 上报登录结果：渠道返回的账号信息或失败信息
     */
    public void trackLoginResult(Activity activity, String result) {
        try {
            JSONObject params = new JSONObject();
            // Wrapping the text in a JSONObject turns it into a single result field. For example,
            // ok becomes {"result":"ok"}, which send() unpacks into result=ok.
            params.put("result", result);
            send(activity, "loginResult", params.toString(), null);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 上报渠道回调的结果码和信息
     */
    public void trackCallback(Activity activity, int code, String msg) {
        try {
            JSONObject params = new JSONObject();
            params.put("code", code);
            params.put("msg", msg);
            // Sent under the fixed event name callback, with code and msg as separate query
            // fields.
            send(activity, "callback", params.toString(), null);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 上报游戏提交的数据，结果以提示框展示(见 MkUtil.showSubmitDataTipDialog)
     */
    public void report(final Activity activity, final String metric, final String jsonData) {
        send(activity, metric, jsonData, new MkRequestCallback() {
            @Override
            public void onRequestCallback(int index, boolean success, String message) {
                // 请求成功且返回 errorCode 0 才算上报成功
                final boolean reported = success && "0".equals(String.valueOf(MkUtil.getMap4RequestResponseJsonStr(message).get("errorCode")));
                // The dialog is posted to the main looper, because this callback may arrive on a
                // network thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // An exception while building or showing the dialog is logged instead of
                        // escaping the posted Runnable.
                        try {
                            MkUtil.showSubmitDataTipDialog(activity, "BI", metric, MkUtil.getSubmitDataTipContent(jsonData), reported);
                        } catch (Exception e) {
                            MkLog.e(e.getMessage(), e);
                        }
                    }
                });
            }
        });
    }

    /**
     * 上报当前角色信息
     */
    public void reportRole(Activity activity) {
        try {
            // If no role info is saved, the resulting exception is caught below and nothing is
            // sent.
            GameRoleInfo roleInfo = UsLocalSaveHelper.getInstance().getUsGameRoleInfo();
            JSONObject roleParams = new JSONObject();
            roleParams.put("roleid", roleInfo.getRoleID());
            roleParams.put("rolename", roleInfo.getRoleName());
            roleParams.put("rolelevel", roleInfo.getRoleLevel());
            roleParams.put("viplevel", roleInfo.getVipLevel());
            roleParams.put("serverid", roleInfo.getServerID());
            roleParams.put("servername", roleInfo.getServerName());
            send(activity, "role", roleParams.toString(), null);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 释放上报器，下次使用时重新创建
     */
    public void release() {
        // Clearing instance makes the next getInstance build a new reporter with an empty clientId
        // and an index of 0. Code still holding this object keeps using it.
        clientId = "";
        instance = null;
    }

    private void send(Activity activity, String metric, String jsonParams, MkRequestCallback callback) {
        String url = MkUtil.getBiTrackingRequestUrl();
        // With no BI URL configured, the event is dropped. For report(), the callback then never
        // runs and no tip dialog appears.
        if (TextUtils.isEmpty(url)) {
            MkLog.e("BiReporter, adapter is not loaded, metric=" + metric);
            return;
        }
        // LinkedHashMap keeps insertion order, so the fixed fields come first in the query,
        // followed by the event fields in the JSON's key order.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("gameid", MkUtil.getBiGameID());
        params.put("snid", MkUtil.getBiSNID());
        params.put("metric", metric);
        params.put("clientid", getClientId(activity));
        params.put("userid", String.valueOf(UsLocalSaveHelper.getInstance().getAccountID()));
        params.put("channel", UsLocalSaveHelper.getInstance().getSdkName());
        params.put("ts", String.valueOf(MkUtil.now()));
        JSONObject eventParams = MkUtil.getJsonObject4Str(jsonParams);
        Iterator keys = eventParams.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // An event key equal to a fixed key replaces that value but keeps its first position.
            // For example, an event field metric=abc sends abc instead of the metric argument.
            params.put(key, eventParams.optString(key));
        }
        // The first pair is appended directly after the URL, with no separator added here. Later
        // pairs are joined with &.
        StringBuilder query = new StringBuilder(url);
        try {
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!first) {
                    query.append("&");
                }
                first = false;
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        MkLog.d("BiReporter " + query);
        HttpClient.getInstance().get(query.toString(), ++index, callback);
    }

    /**
     * 设备id：本地存储的 clientuuid，没有时生成一个并存储
     */
    private String getClientId(Activity activity) {
        // Uses the saved Application when no activity is given. If both are null, the current
        // clientId, possibly empty, is returned and nothing is cached.
        Context context = activity != null ? activity : UsLocalSaveHelper.getInstance().getFsApplication();
        if (TextUtils.isEmpty(clientId) && context != null) {
            clientId = MkUtil.getClientUUID4SP(context);
            // When no id is stored, a random UUID is created and written back, so later sessions
            // reuse the same id.
            if (TextUtils.isEmpty(clientId)) {
                clientId = UUID.randomUUID().toString();
                MkUtil.setClientUUID4SP(context, clientId);
            }
        }
        return clientId;
    }
}
