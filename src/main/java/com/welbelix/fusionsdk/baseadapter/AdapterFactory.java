/*
 * Reads the SDK name from the packaged config, builds an adapter class name from it, and creates
 * that class by reflection, keeping the instance in a static field. Other code, such as the pay
 * flow, reads that field through getAdapter. loadAdapter must succeed before getAdapter returns
 * anything but null.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.content.Context;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.Locale;

/**
 * 加载adapter的工厂类，主要作用在于加载adapter，创建adapter实例
 */
public final class AdapterFactory
{
    /**
     * Shared instance that stays null until a load succeeds; a failed load leaves it unchanged.
     */
    private static IAdapter adapter=null;

    public static IAdapter getAdapter()
    {
        return adapter;
    }

    public static IAdapter loadAdapter(Context context)
    {
       // 从配置文件中获取sdk参数
        FusionConfigParamsHelper.getInstance().setFusionConfig(context);

        // 获取SDK名称
        String sdkName = FusionConfigParamsHelper.getInstance().getSDKName();


        // 根据SDK名称拼出adapter类名
        if(sdkName!=null&&sdkName.length()>0)
        {
            // For example, the SDK name "Demo" gives com.welbelix.fusionsdk.adapter.SDKdemoAdapter.
            // That class needs a public no-argument constructor.
            String className = "com.welbelix.fusionsdk.adapter.SDK"+sdkName.toLowerCase(Locale.US)+"Adapter";

            // Once an instance exists, later loads return it without reflection, although the
            // config is still re-read and the name still checked above.
            if(adapter!=null){
                return adapter;
            }

            try {

                Class<?> adapterClass = Class.forName(className);
                // A missing class, a constructor that cannot be called or a class that is not an
                // IAdapter all end in the catch below, which logs and returns null.
                adapter = (IAdapter)adapterClass.newInstance();
            }catch (Exception e ) {
                MkLog.e(e.getMessage(),e);
                MkLog.e("找不到"+sdkName+"对应的实现类");

                return null;
            }
        }else{
            // An empty or missing SDK name stops loading before any class lookup.
            MkLog.e("sdkName不能为空！");
            return null;
        }



        return adapter;
    }

}
