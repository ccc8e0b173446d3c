/*
 * Base for SDK screens. onCreate registers each instance with MkActivityCollector and onDestroy
 * removes it, so subclasses must call super in both. Window sizing waits for onPostCreate, which
 * runs after the subclass's onCreate has set its layout.
 */
package com.mk.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mk.sdk.utils.ui.MKUIUtils;
import com.mk.sdk.utils.ui.MkActivityCollector;

/**
 * 所有 SDK 界面的基类：界面以对话框窗口显示（MKUIUtils.setWindowSize），并记入 MkActivityCollector。
 */
public class MKBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MkActivityCollector.addActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 在界面设置布局之后：对话框窗口装载布局时会把窗口大小重置为包裹内容
        //横屏时占屏幕宽的3/5、高的2/3，竖屏时占满宽度
        MKUIUtils.setWindowSize(this);
    }

    @Override
    protected void onDestroy() {
        MkActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
