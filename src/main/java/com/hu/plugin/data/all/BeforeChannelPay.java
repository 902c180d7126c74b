/*
 * Records the integrator's OrderInfo from param[1] in the shared DataSDK.orderInfo just before the
 * channel pay starts, so AfterPayPlugin can use it for the matching result.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class BeforeChannelPay implements IPluginListener {
    @Override
    public void invokePlugin(Object... objects) {
        try {
            Log.d("plugin.allData", "=>BeforeChannelPay");
            Activity activity = (Activity) objects[0];
            Log.d("plugin.allData", "call BeforeChannelPay, activity = " + activity);
            OrderInfo orderInfo = (OrderInfo) objects[1];
            // A null order keeps whatever was stored before instead of clearing it.
            if (orderInfo != null) {
                //记录接入方的orderInfo信息
                DataSDK.orderInfo = orderInfo;
            }
            Log.d("plugin.allData", "<=BeforeChannelPay");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
