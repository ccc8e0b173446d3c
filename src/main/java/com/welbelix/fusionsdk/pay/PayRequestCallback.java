/*
 * Handles the backend's reply to an order request sent by PayLauncher. If the order succeeds and
 * an adapter is loaded, it builds an FsOrderInfo from the game's pay params and the reply's
 * orderId, notifyUrl and ext, then stores and reports it. It then hands the order to the adapter's
 * pay method together with the whole reply as JSON. A missing adapter gives code 24002, and a
 * failed order shows a tip and gives code 14002; both go to the listener as Fusion-server failures
 * when a listener is set.
 */
package com.welbelix.fusionsdk.pay;

import android.app.Activity;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.resource.text.StringResource;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PayReporter;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

import java.util.Map;

/**
 * 下单成功后，FusionSDK和渠道的处理
 */
final class PayRequestCallback implements IFusionRequestCallback {


        /**
         * The game's original pay request; its money, goods fields, count, exchange rate and pay
         * type are copied into the order.
         */
        final FsPayParams params;
        final GameRoleInfo roleInfo;
        /**
         * Used for the tip on failure, the third-party pay report and the channel pay call.
         */
        final Activity activity;

        PayRequestCallback(FsPayParams params, GameRoleInfo roleInfo, Activity activity)
        {
                this.params=params;
                this.roleInfo=roleInfo;
                this.activity=activity;
        }

        @Override
        public final void onFusionSDKRequestCallback(int state, String msg, Map maps)
        {

                if(state==0){ // 下单成功，fusionSDK去调用渠道的支付接口
                        // The adapter comes from the factory's shared field, so
                        // AdapterFactory.loadAdapter must have succeeded earlier in the process.
                        IAdapter adapter = AdapterFactory.getAdapter();
                        if(adapter!=null){
                                String orderID = (String) maps.get("orderId");
                                String notifyUrl = (String) maps.get("notifyUrl");
                                // A missing ext becomes the text "null" through String.valueOf.
                                String extra = String.valueOf(maps.get("ext"));

                                // 构造支付订单参数信息
                                String goodsID = params.getGoodsId();
                                int payType = params.getPayType();
                                // The order takes the request's goods and money fields together
                                // with the server's order id, notify URL and ext.
                                FsOrderInfo orderInfo = new FsOrderInfo(
                                        params.getPayMoney(), params.getGoodsName(), params.getGoodsDesc(), goodsID,
                                        params.getGoodsCount(), orderID, notifyUrl, extra,
                                        0,params.getExchangeGoldRate(),"",payType);

                                MkLog.i(orderInfo.toString());// 订单信息

                                MkLog.i(roleInfo.toString());// 游戏角色信息

                                // 设置订单信息到UsLocalSaveHelper中
                                UsLocalSaveHelper.getInstance().setUsOrderInfo(orderInfo);

                                // 上报订单id以及对应的充值价格
                                PayReporter.reportPay(orderID,(float)params.getPayMoney());
                                // The order is stored and reported to PayReporter and third-party
                                // components before the channel pay call, so these records exist
                                // whatever the channel does next.
                                ThirdComponentsUtil.getInstance().onPayRequest(activity, orderInfo);

                                // 调用渠道的支付接口
                                adapter.pay(activity, orderInfo, roleInfo, MkUtil.getJsonObject4Map(maps));

                        }else{ // 未加载到adapter

                                // The text shown for this case is a string resource, not a server
                                // message, and the listener is read at this point.
                                String failedMsg = StringResource.getString("fs_msg_payment_failed");
                                try {
                                        FusionSDKListener usListener = UsLocalSaveHelper.getInstance().getUsListener();
                                        if(usListener!=null){

                                                // Code 24002 means the server created the order but
                                                // no adapter was loaded to take it.
                                                usListener.onPayFailed(FusionErrType.TYPE_FUSION_SERVER, 24002, failedMsg);
                                        }else{
                                                MkLog.e("afterPaySDKFailed，未设置SDK支付监听器,无法回调支付结果");
                                        }
                                } catch (Exception e) {
                                        MkLog.e(e.getMessage(),e);
                                }
                        }
                }else{ // 向后端下单失败

                        // The server's message is shown as it is, and the same message goes to the
                        // listener with code 14002.
                        MkUtil.showTip(activity, msg);

                        try {
                                FusionSDKListener usListener = UsLocalSaveHelper.getInstance().getUsListener();
                                if(usListener!=null){

                                        // 容错类型：向fussionsdk下单失败
                                        usListener.onPayFailed(FusionErrType.TYPE_FUSION_SERVER, 14002,msg);
                                }else{
                                        // Without a listener, the failure is only logged and the
                                        // game gets no pay result.
                                        MkLog.e("afterPaySDKFailed，未设置SDK支付监听器,无法回调支付结果");
                                }
                        } catch (Exception e) {
                                MkLog.e(e.getMessage(),e);
                        }
                }

        }




}
