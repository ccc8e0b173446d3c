/*
 * Delivers the outcome of a channel payment to the listener stored in UsLocalSaveHelper, packaged
 * as a Runnable so the caller chooses the thread it runs on. On success it reads the stored order,
 * reports it through PayReporter, notifies ThirdComponentsUtil, and then calls onPaySuccess. On
 * failure it forwards the channel error code and message, tagged TYPE_CHANNEL.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.PayReporter;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

// SDK支付结束后回调支付结果
final class PayCallback implements Runnable {

    /**
     * Captured at construction and read once by run; adapter only supplies the Activity handed to
     * the third-party components.
     */
    final BaseAdapter adapter;
    final boolean paySuccess;
    final int errorCode;
    final String errorMessage;

    PayCallback(BaseAdapter adapter, boolean paySuccess, int errorCode,
                String errorMessage) {
        this.adapter = adapter;
        this.paySuccess = paySuccess;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
    @Override
    public final void run() {
        MkLog.i("afterPaySDK,isPaySuccess=" + paySuccess);

        FusionSDKListener listener = UsLocalSaveHelper.getInstance()
                .getUsListener();
        // With no listener set, nothing downstream runs, not even the order report, and only an
        // error is logged.
        if (listener != null) {
            if (paySuccess) {
                FsOrderInfo orderInfo = UsLocalSaveHelper.getInstance()
                        .getUsOrderInfo();

                if (orderInfo != null) {
                    // 订单上报
                    PayReporter
                            .reportPay(orderInfo.getUsBillNo(),"default",
                                    (float)orderInfo.getPayMoney());
                }

                // Reporting and third-party notification both need a stored order, but the
                // listener still gets onPaySuccess when none is stored.
                if (orderInfo != null) {
                    // 第三方sdk
                    ThirdComponentsUtil.getInstance().onPaySuccess(
                            adapter.appActivity, orderInfo);
                }
                listener.onPaySuccess();

            } else {
                listener.onPayFailed(
                        FusionErrType.TYPE_CHANNEL,
                        errorCode, errorMessage);
            }
        } else {
            MkLog.e("afterPaySDK，未设置SDK支付监听器,无法回调支付结果");
        }
    }
}
