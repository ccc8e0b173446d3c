/*
 * Handles payments for the SDK. Three calls (create an order, query order status, fetch the pay
 * channel) each fill a request object, turn it into a string map, sign it, post it asynchronously
 * to one endpoint and report back through a callback. A callback gets either a success result or
 * managerFail with the server's errorMsg, a data-error text when the JSON can't be read, or a
 * network-error text when HTTP fails. A local SQLite table of created orders is filled by
 * createOrder through saveOrderStatus, read back by getOrderStatusArray and pruned by
 * deleteOrderStatus. Each database method opens and closes its own helper on "MKOrderStatus.DB" at
 * version 3.
 */
package com.mk.sdk.manager.api;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.mk.sdk.MKSDK;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.MKPayTypeMenu;
import com.mk.sdk.models.biz.MKPayWay;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.request.MKPayRequest;
import com.mk.sdk.utils.MKHttp;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MKPayManager extends MKBaseManager {

    //消耗订单
    public static void deleteOrderStatus(String orderId) {
        MKSQLiteOpenHelper openHelper = new MKSQLiteOpenHelper(MKSDK.getInstance().getContext(), "MKOrderStatus.DB", null, 3);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // The orderId is bound as a parameter, so no quoting is needed. If no row matches, the
        // table is left unchanged; if several rows share the orderId, all of them are removed.
        db.execSQL("delete from MKOrderStatus where orderId=?", new Object[]{orderId});
        openHelper.close();
    }

    // 支付请求 生成订单
    public static void createOrder(final MKOrder order, MKPayWay payWay, MKPayTypeMenu payTypeMenu, final MKCallback.IMKCreateOrderCallback createOrderCallback) {
        MKBizUtils.mkPrivateLogE("MKPayManager createOrder");

        // The fee is divided by 100f for both trackers, so a totalFee of 648 is reported as 6.48
        // with currency "CNY". The request itself keeps the undivided integer.
        ReYunGame.setPaymentStart(order.getOrderId(), "", "CNY", order.getTotalFee() / 100f, 0.0f, "", 0);

        TrackingIO.setPaymentStart(order.getOrderId(), "", "CNY", order.getTotalFee() / 100f);

        final MKPayRequest payRequest = new MKPayRequest();
        payRequest.setMethod("createOrder");
        payRequest.setTotalFee(order.getTotalFee());
        payRequest.setServerId(order.getServerId());
        payRequest.setServerName(order.getServerName());
        payRequest.setProductId(order.getProductId());
        payRequest.setRoleId(order.getRoleId());
        payRequest.setRoleName(order.getRoleName());
        payRequest.setProductName(order.getProductName());
        payRequest.setProductDescription(order.getProductDescription());
        payRequest.setCpOrderId(order.getOrderId());
        payRequest.setCustomInfo(order.getCustomInfo());
        payRequest.setRandomStr(MKBizUtils.getRandomString(10));
        payRequest.setRandomStr(MKBizUtils.getRandomString(10));

        //支持通道
        if (payWay == MKPayWay.PayWayByWFT) {
            payRequest.setPayWay(2);
        } else if (payWay == MKPayWay.PayWayByIAPPPAY) {
            payRequest.setPayWay(3);
        }

        //支持支付通道细分
        if (payTypeMenu == MKPayTypeMenu.WECHATPAY) {
            payRequest.setPayType(1);
        } else if (payTypeMenu == MKPayTypeMenu.PayTypeByUnknow) {
            payRequest.setPayType(0);
        }

        Gson gson = new Gson();
        String jsonString = gson.toJson(payRequest);
        // The Gson round trip flattens the request into a string map: each serialized field
        // becomes one entry, with numbers read back as strings. Fields Gson skips, such as nulls
        // under its default settings, are absent from the map and so from the signed params.
        Map<String, String> map = gson.fromJson(jsonString, new TypeToken<Map<String, String>>() {
        }.getType());
        // Signing must come last, after the map is complete. It returns the signed params that
        // are posted.
        RequestParams params = payRequest.getSignWith(map);
        // 发送请求
        MKHttp.asyncHttpPost("https://api.game-sdk.example/api.php", params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {

                try {
                    // Only errorCode 0 counts as success. A missing errorCode throws JSONException
                    // and ends in the data-error failure.
                    if (response.getInt("errorCode") == 0) {
                        // The orderId stored locally is the one the server returns, not the
                        // cpOrderId that was sent.
                        String orderId = response.getJSONObject("data").getString("orderId");
                        MKOrderIdStatusModel mkOrderIdStatusModel = new MKOrderIdStatusModel();
                        // Time is kept in whole seconds, so 1700000000123 ms is stored as
                        // 1700000000.
                        long time = System.currentTimeMillis() / 1000;
                        mkOrderIdStatusModel.setTime(time);
                        mkOrderIdStatusModel.setOrderId(orderId);
                        // A newly created order always starts with count 1.
                        mkOrderIdStatusModel.setCount(1);
                        mkOrderIdStatusModel.setTotalFee(payRequest.getTotalFee());
                        mkOrderIdStatusModel.setProductName(payRequest.getProductName());
                        // The row is saved before payInfo is read. If payInfo is then missing, the
                        // JSONException reports failure even though the order is already in the
                        // table.
                        saveOrderStatus(mkOrderIdStatusModel);

                        // Both branches read the same "payInfo" string and pass it on unchanged,
                        // so the caller gets the same value whatever the menu.
                        if (payTypeMenu == MKPayTypeMenu.WECHATPAY) {
                            String wxPayString = response.getJSONObject("data").getString("payInfo");
                            createOrderCallback.createOrderSuccess(wxPayString);
                        } else {
                            String payInfo = response.getJSONObject("data").getString("payInfo");
                            createOrderCallback.createOrderSuccess(payInfo);
                        }
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        createOrderCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    createOrderCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int status, JSONObject response) {
                // The status code and response body are ignored, so every HTTP failure produces
                // the same message.
                createOrderCallback.managerFail("网络异常");
            }
        });
    }

    //查询订单状态
    public static void getOrderStatus(String orderIds, final MKCallback.IMKgetOrderStatus getOrderStatusCallback) {
        MKBizUtils.mkPrivateLogE("MKPayManager getOrderStatus");

        MKPayRequest mkRequestModel = new MKPayRequest();
        // orderIds is sent as a single string exactly as given.
        mkRequestModel.setOrderIds(orderIds);
        mkRequestModel.setMethod("getOrderStatus");
        mkRequestModel.setRandomStr(MKBizUtils.getRandomString(10));

        Gson gson = new Gson();
        String jsonString = gson.toJson(mkRequestModel);
        Map<String, String> map = gson.fromJson(jsonString, new TypeToken<Map<String, String>>() {
        }.getType());
        RequestParams params = mkRequestModel.getSignWith(map);
        // 发送请求
        MKHttp.asyncHttpPost("https://api.game-sdk.example/api.php", params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {
                    if (response.getInt("errorCode") == 0) {
                        // data must be a JSON array. An object or missing value there throws and
                        // is reported as the data-error failure.
                        JSONArray data = response.getJSONArray("data");
                        getOrderStatusCallback.getOrderStatusSuccess(data);
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        getOrderStatusCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getOrderStatusCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int status, JSONObject response) {
                // As in createOrder, every HTTP failure collapses to the network-error message.
                getOrderStatusCallback.managerFail("网络异常");
            }
        });

    }

    // 保存订单状态
    public static void saveOrderStatus(MKOrderIdStatusModel model) {
        MKSQLiteOpenHelper openHelper = new MKSQLiteOpenHelper(MKSDK.getInstance().getContext(), "MKOrderStatus.DB", null, 3);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // The model's count is written, so the polling back-off carries over; status is always
        // written as 0. All values are bound as strings.
        db.execSQL("insert into MKOrderStatus(orderId , productName, time, count, totalFee, status) values(?, ? ,? ,? ,? ,? )", new String[]{model.getOrderId(), model.getProductName(), model.getTime() + "", model.getCount() + "", model.getTotalFee() + "", 0 + ""});
        // The helper is closed right after the insert; callers such as createOrder's success
        // handler open no connection of their own.
        openHelper.close();
    }

    //获取订单
    public static List<MKOrderIdStatusModel> getOrderStatusArray() {
        MKSQLiteOpenHelper openHelper = new MKSQLiteOpenHelper(MKSDK.getInstance().getContext(), "MKOrderStatus.DB", null, 3);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // Reads every row with no filter or ordering. An empty table yields an empty list, never
        // null.
        Cursor cursor = db.rawQuery("select * from MKOrderStatus", null);
        List<MKOrderIdStatusModel> array = new ArrayList<MKOrderIdStatusModel>();
        // The cursor starts before the first row, so moveToNext both advances and ends the loop
        // once the rows run out.
        while (cursor.moveToNext()) {
            String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
            String productName = cursor.getString(cursor.getColumnIndex("productName"));
            long time = cursor.getInt(cursor.getColumnIndex("time"));
            int count = cursor.getInt(cursor.getColumnIndex("count"));
            int totalFee = cursor.getInt(cursor.getColumnIndex("totalFee"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));

            MKOrderIdStatusModel mkOrderIdStatusModel = new MKOrderIdStatusModel();
            // Status is read back as stored; rows written by saveOrderStatus start at 0.
            mkOrderIdStatusModel.setStatus(status);
            mkOrderIdStatusModel.setTime(time);
            mkOrderIdStatusModel.setOrderId(orderId);
            mkOrderIdStatusModel.setCount(count);
            mkOrderIdStatusModel.setTotalFee(totalFee);
            mkOrderIdStatusModel.setProductName(productName);
            array.add(mkOrderIdStatusModel);
        }
        // The cursor is closed before the helper so the query's resources are released before the
        // database is.
        cursor.close();
        openHelper.close();
        // The returned models are detached from the database; changing them does not update the
        // table.
        return array;
    }

    // 获取支付通道
    public static void getPayWay(final MKCallback.IMKGetPayWayCallback getPayWayCallback) {
        MKBizUtils.mkPrivateLogE("MKPayManager getPayWay");

        // 封装请求参数
        MKPayRequest mkPayRequest = new MKPayRequest();
        mkPayRequest.setMethod("getPayWay");
        mkPayRequest.setRandomStr(MKBizUtils.getRandomString(10));

        Gson gson = new Gson();
        String jsonString = gson.toJson(mkPayRequest);
        Map<String, String> map = gson.fromJson(jsonString, new TypeToken<Map<String, String>>() {
        }.getType());
        RequestParams params = mkPayRequest.getSignWith(map);
        // 发送请求
        MKHttp.asyncHttpPost("https://api.game-sdk.example/api.php", params, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                try {
                    if (response.getInt("errorCode") == 0) {
                        // Only codes 2 and 3 reach getPayWaySuccess; any other code fails.
                        int payWay = response.getJSONObject("data").getInt("payWay");
                        if (payWay == 2) {
                            getPayWayCallback.getPayWaySuccess(MKPayWay.PayWayByWFT);
                        } else if (payWay == 3) {
                            getPayWayCallback.getPayWaySuccess(MKPayWay.PayWayByIAPPPAY);
                        } else {
                            getPayWayCallback.managerFail("数据异常");
                        }
                    } else {
                        String errorMsg = response.getString("errorMsg");
                        getPayWayCallback.managerFail(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getPayWayCallback.managerFail("数据异常");
                }
            }

            @Override
            public void httpFailed(int status, JSONObject response) {
                // Any HTTP failure gives the network-error message without the pay channel.
                getPayWayCallback.managerFail("网络异常");
            }
        });
    }
}
