/*
 * A landscape test screen that reads eight text fields, packs them into one JSON order object and
 * hands its string form to FusionSDKUtils.pay when the pay button is tapped. onCreate fixes the
 * orientation, sets the layout and then calls initView. initView must come after setContentView
 * because it looks up the fields and the button by id. The fields are read only inside the click
 * handler, so each tap sends what they hold at that moment.
 */
package com.welbelix.sdkdemo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdkdemo.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKDemoPayActivity extends Activity {

    private EditText	extEditText;
    private EditText	orderIDEditText;
    private EditText	goodsNameEditText;
    private EditText	goodsDescEditText;
    private EditText	goodsIDEditText;
    private EditText	payTypeEditText;
    private EditText	payGoldRateEditText;
    private EditText	paymoneyEditText;

    /**
     * Parses the whole field as a decimal int. Empty text or "1.5" throws NumberFormatException,
     * which the click handler below catches.
     */
    private int getEditInt(EditText editText) {
        return Integer.parseInt(editText.getText().toString());
    }

    private String getEditText(EditText editText) {
        return editText.getText().toString();
    }

    private void initView() {
        this.extEditText = ((EditText) findViewById(R.id.ext_name_et));
        this.orderIDEditText = ((EditText) findViewById(R.id.ordeid_et));
        this.goodsNameEditText = ((EditText) findViewById(R.id.goods_name));
        this.goodsDescEditText = ((EditText) findViewById(R.id.goods_desc));
        this.goodsIDEditText = ((EditText) findViewById(R.id.goods_id));
        this.payTypeEditText = ((EditText) findViewById(R.id.paytype_et));
        this.payGoldRateEditText = ((EditText) findViewById(R.id.paygoldrate_et));
        this.paymoneyEditText = ((EditText) findViewById(R.id.paymoney_et));
        ((Button) findViewById(R.id.pay_sdk_btn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new object on each tap, so nothing from an earlier tap carries into this
                // order.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cp_ext", SDKDemoPayActivity.this.getEditText(SDKDemoPayActivity.this.extEditText));
                    jsonObject.put("cp_order_id", SDKDemoPayActivity.this.getEditText(SDKDemoPayActivity.this.orderIDEditText));
                    jsonObject.put("goods_id", SDKDemoPayActivity.this.getEditText(SDKDemoPayActivity.this.goodsIDEditText));
                    jsonObject.put("goods_name", SDKDemoPayActivity.this.getEditText(SDKDemoPayActivity.this.goodsNameEditText));
                    jsonObject.put("goods_desc", SDKDemoPayActivity.this.getEditText(SDKDemoPayActivity.this.goodsDescEditText));
                    // exchange_gold_rate and pay_type go out as JSON numbers, while pay_money
                    // stays the string exactly as typed. A field that holds no int pays nothing.
                    jsonObject.put("exchange_gold_rate", SDKDemoPayActivity.
                            this.getEditInt(SDKDemoPayActivity.this.payGoldRateEditText));
                    jsonObject.put("pay_type", SDKDemoPayActivity.
                            this.getEditInt(SDKDemoPayActivity.this.payTypeEditText));
                    jsonObject.put("pay_money", SDKDemoPayActivity.this.getEditText(SDKDemoPayActivity.this.paymoneyEditText));
                    // Reached only when every put and both int parses have succeeded.
                    FusionSDKUtils.pay(SDKDemoPayActivity.this, jsonObject.toString());
                } catch (JSONException | NumberFormatException e) {
                    // Logging is the only reaction to a bad field: no message is shown and no
                    // payment call is made.
                    MkLog.e(e.getMessage(), e);
                }
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is requested only when the current request differs from it.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_testpay_layout);
        setTitle(getString(R.string.app_name) + "：支付测试");
        // Runs last because its findViewById lookups need the layout set above.
        initView();
    }
}
