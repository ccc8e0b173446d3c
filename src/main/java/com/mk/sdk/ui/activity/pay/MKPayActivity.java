/*
 * Cashier screen. It decodes the MKOrder from the "order" extra and shows it in a list header,
 * lists three payment methods, and puts the pay button in the footer. Paying calls
 * MKPayManager.createOrder with the WFT channel and the selected method. On success this screen is
 * replaced by MKWebActivity on the returned URL; on failure the button is re-enabled and a toast
 * shows the message. The click handler writes the select flags in _payTypes, and
 * getSelectedPayTypeMenu reads them back.
 */
package com.mk.sdk.ui.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mk.sdk.manager.api.MKPayManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKPayType;
import com.mk.sdk.models.biz.MKPayTypeMenu;
import com.mk.sdk.models.biz.MKPayWay;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.activity.other.MKWebActivity;
import com.mk.sdk.ui.views.MKPayAdapter;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 收银台：显示订单，选择支付方式（微信、支付宝、银联），生成订单后打开支付网页
 * */

public class MKPayActivity extends MKBaseActivity {

    MKOrder _order;
    ListView _listView;
    Button _payBtn;
    MKPayAdapter _payAdapter;
    List<MKPayType> _payTypes = new ArrayList<MKPayType>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_list_layout"));
        // If the extra is missing, Gson's fromJson returns null for a null string, and the header
        // code below then fails on _order. The caller must pass the order as Gson JSON.
        _order = new Gson().fromJson(getIntent().getStringExtra("order"), MKOrder.class);

        TextView titleTv = (TextView) findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_titlebar_title"));
        View backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_titlebar_back_btn"));
        View closeBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_titlebar_close_btn"));
        _listView = (ListView) findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_listview"));
        titleTv.setText("收银台");
        // With back hidden, close is the only way out. It finishes the screen without calling
        // createOrder.
        backBtn.setVisibility(View.INVISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 订单信息
        View headView = getLayoutInflater().inflate(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_payheadview_layout"), _listView, false);
        ((TextView) headView.findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_order_textview"))).setText(_order.getOrderId());
        ((TextView) headView.findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_product_name_textview"))).setText(_order.getProductName());
        ((TextView) headView.findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_role_name_textview"))).setText(_order.getRoleName());
        // totalFee 以分计
        ((TextView) headView.findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_price_textview"))).setText(String.format("%.2f元", _order.getTotalFee() / 100.0));
        // The pay button lives in the footer layout, so it is found inside footView rather than
        // through the activity's own findViewById.
        View footView = getLayoutInflater().inflate(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_payfootview_layout"), _listView, false);
        _payBtn = (Button) footView.findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_pay_btn"));
        // isSelectable false keeps the header and footer from triggering the item listener. They
        // still take up list positions, which is why the click handler subtracts the header count.
        _listView.addHeaderView(headView, null, false);
        _listView.addFooterView(footView, null, false);

        // 支付方式，默认选中第一项
        _payTypes.add(new MKPayType("微信支付", MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.DRAWABLE, "mk_recharge_wechatpay"), true, MKPayTypeMenu.WECHATPAY));
        _payTypes.add(new MKPayType("支付宝支付", MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.DRAWABLE, "mk_recharge_zhifubao"), false, MKPayTypeMenu.ALIPAY));
        _payTypes.add(new MKPayType("银联支付", MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.DRAWABLE, "mk_recharge_uppay"), false, MKPayTypeMenu.UNIONPAY));
        _payAdapter = new MKPayAdapter(this, _payTypes);
        _listView.setAdapter(_payAdapter);

        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position includes the header. With one header, tapping the Alipay row gives
                // position 2 and index 1. The loop then marks only that row selected and clears
                // the other two.
                int index = position - _listView.getHeaderViewsCount();
                for (int i = 0; i < _payTypes.size(); i++) {
                    _payTypes.get(i).setSelect(i == index);
                }
                _payAdapter.notifyDataSetChanged();
            }
        });

        _payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request so repeated taps cannot start a second order while
                // one is pending. Only the failure path turns it back on, because success closes
                // the screen.
                _payBtn.setEnabled(false);
                // The channel is fixed to PayWayByWFT. The method is read from the current
                // selection at the moment of the tap.
                MKPayManager.createOrder(_order, MKPayWay.PayWayByWFT, getSelectedPayTypeMenu(), new MKCallback.IMKCreateOrderCallback() {
                    @Override
                    public void createOrderSuccess(String orderString) {
                        Intent intent = new Intent(MKPayActivity.this, MKWebActivity.class);
                        intent.putExtra("orderString", orderString);
                        intent.putExtra("showback", true);
                        // finish before startActivity takes the cashier off the back stack.
                        // Leaving the web page then returns to the screen that was beneath the
                        // cashier.
                        finish();
                        startActivity(intent);
                        MKUIUtils.pushViewAnim(MKPayActivity.this);
                    }

                    @Override
                    public void managerFail(String status) {
                        _payBtn.setEnabled(true);
                        MKUIUtils.showToast(MKPayActivity.this, status);
                    }
                });
            }
        });
    }

    /**
     * The first row starts selected, and the click handler always leaves exactly one row selected.
     * The PayTypeByUnknow fallback is reached only if the list is built with no row selected.
     */
    private MKPayTypeMenu getSelectedPayTypeMenu() {
        for (MKPayType payType : _payTypes) {
            if (payType.isSelect()) {
                return payType.getPayTypeMenu();
            }
        }
        return MKPayTypeMenu.PayTypeByUnknow;
    }
}
