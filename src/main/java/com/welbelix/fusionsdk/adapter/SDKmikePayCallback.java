/*
 * Handles MKSDK payment results by saving an order summary locally and then telling the adapter
 * that payment succeeded.
 */
package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.mk.sdk.MKSDK;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;

final class SDKmikePayCallback implements MKSDK.IMKSDKPayResultCallback {
    final SDKmikeAdapter adapter;

    SDKmikePayCallback(SDKmikeAdapter sdkAdapter) {
        adapter = sdkAdapter;
    }

    @Override
    public final void onPaySuccess(MKOrderIdStatusModel model) {
        // The fee is divided by 100.0 for the pay money (600 becomes 6.0), the product name fills
        // two fields, the count is 1, and the other fields are empty or zero.
        FsOrderInfo orderInfo = new FsOrderInfo(model.getTotalFee() / 100.0,
                model.getProductName(),
                model.getProductName(),
                "",
                1,
                "",
                "",
                "",
                0, 0, "", 0);
        // The order is stored before afterPaySDK so that it is already saved when the success hook
        // runs.
        UsLocalSaveHelper.getInstance().setUsOrderInfo(orderInfo);
        adapter.afterPaySDK();
    }

    @Override
    public final void onPayFailed() {
    }
}
