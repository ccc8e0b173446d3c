/*
 * A landscape test screen that collects role and server fields, builds a JSON game-info object and
 * sends it through FusionSDKUtils under a metric chosen in a spinner. onCreate fills the parallel
 * metricLabels and metrics arrays before initView, because initView builds the spinner adapter
 * from metricLabels. The spinner listener stores the chosen position in dataType and its metric
 * name in curMetric. The submit handler reads both: position 5 goes to sendBiData and every other
 * position to submitGameRoleInfo. getGameInfo runs inside the handler, so the fields are read at
 * tap time.
 */
package com.welbelix.sdkdemo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdkdemo.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKDemoSubmitGameInfoActivity extends Activity {
    private Button		sumbitButton;
    private EditText	roleidEditText;
    private EditText	rolenameEditText;
    private EditText	rolelevelEditText;
    private EditText	serveridEditText;
    private EditText	servernameEditText;
    private EditText	viplevelEditText;
    private EditText	familynameEditText;
    private EditText	coinnumEditText;
    private EditText	extnameEditText;
    private EditText	rolecategoryEditText;
    /**
     * Refers to this activity, so the anonymous listeners can pass it without a qualified this.
     */
    private Activity	instance;
    private String[]	metricLabels;
    /**
     * Metric names sent with the game info, indexed by spinner position.
     */
    private String[]	metrics;
    /**
     * The spinner position last reported. It is compared against 5 to choose the send path.
     */
    private int			dataType;
    private String		curMetric;// 当前的数据类型

    private int getEditInt(EditText editText) {
        return Integer.parseInt(editText.getText().toString());
    }

    private String getEditText(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * Builds a new JSON object on each call. A JSONException is logged, and the keys put before it
     * are still returned. A NumberFormatException from getEditInt is not caught here and reaches
     * the caller.
     */
    private String getGameInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roleID", getEditText(this.roleidEditText));
            jsonObject.put("roleName", getEditText(this.rolenameEditText));
            // roleLevel, serverID, vipLevel and coinNum must hold decimal ints. Other text throws
            // NumberFormatException, which the submit button catches: nothing is sent.
            jsonObject.put("roleLevel", getEditInt(this.rolelevelEditText));
            jsonObject.put("serverID", getEditInt(this.serveridEditText));
            jsonObject.put("serverName", getEditText(this.servernameEditText));
            jsonObject.put("vipLevel", getEditInt(this.viplevelEditText));
            jsonObject.put("familyName", getEditText(this.familynameEditText));
            jsonObject.put("coinNum", getEditInt(this.coinnumEditText));
            jsonObject.put("extras", getEditText(this.extnameEditText));
            jsonObject.put("roleCategory", getEditText(this.rolecategoryEditText));
            // Both timestamps come from separate MkUtil.now() calls made while the object is
            // built.
            jsonObject.put("createRoleTime", MkUtil.now());
            jsonObject.put("levelupTime", MkUtil.now());
        } catch (JSONException e) {
            MkLog.e(e.getMessage(), e);
        }
        return jsonObject.toString();
    }

    private void initView() {
        this.roleidEditText = ((EditText) findViewById(R.id.ext_roleid_et));
        this.rolenameEditText = ((EditText) findViewById(R.id.ext_rolename_et));
        this.rolelevelEditText = ((EditText) findViewById(R.id.ext_rolelevel_et));
        this.serveridEditText = ((EditText) findViewById(R.id.ext_serverid_et));
        this.servernameEditText = ((EditText) findViewById(R.id.ext_servername_et));
        this.viplevelEditText = ((EditText) findViewById(R.id.ext_viplevel_et));
        this.familynameEditText = ((EditText) findViewById(R.id.ext_familyname_et));
        this.coinnumEditText = ((EditText) findViewById(R.id.ext_coinnum_et));
        this.extnameEditText = ((EditText) findViewById(R.id.ext_extname_et));
        this.rolecategoryEditText = ((EditText) findViewById(R.id.ext_rolecategory_et));
        this.sumbitButton = ((Button) findViewById(R.id.sumbit_gameinfo_btn));
        this.sumbitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Position 5 pairs with the loadingCDNResError metric, which is routed to
                    // sendBiData instead of submitGameRoleInfo.
                    if (dataType == 5) {
                        FusionSDKUtils.sendBiData(instance, curMetric, getGameInfo());
                    } else {
                        FusionSDKUtils.submitGameRoleInfo(instance, curMetric, getGameInfo());
                    }
                } catch (NumberFormatException e) {
                    MkLog.e(e.getMessage(), e);
                }
            }
        });
        Spinner spinner = (Spinner) findViewById(R.id.ext_datatype_spr);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
                this.metricLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes both metricLabels and metrics, so the two arrays must keep the
                // same length and order.
                dataType = position;
                curMetric = metrics[dataType];
            }

            // An empty selection leaves dataType and curMetric as they were.
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        this.instance = this;
        // metricLabels[i] is the label shown for metrics[i]. Index 5 is special-cased in the submit
        // handler.
        this.metricLabels = new String[] { "选择服务器", "创建角色", "进入游戏", "角色升级", "退出游戏", "Bi数据转接", "vipChange" };
        this.metrics = new String[] { "selectServer", "createRole", "startGame", "levelUp", "logout", "loadingCDNResError", "vipChange" };
        // Until the spinner reports a selection, a tap submits position 0's path with an empty
        // metric name.
        this.dataType = 0;
        this.curMetric = "";
        setContentView(R.layout.activity_submitgameinfo_layout);
        setTitle(getString(R.string.app_name) + "：提交游戏信息");
        // Must follow the array setup, since the spinner adapter is built from metricLabels inside
        // initView.
        initView();
    }
}
