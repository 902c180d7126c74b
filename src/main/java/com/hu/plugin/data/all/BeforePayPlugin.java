/*
 * Sends market_before_pay with the goods, amount, currency and start time of the order at
 * param[1], unless that event or market_all is disabled.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class BeforePayPlugin implements IPluginListener {

    @Override
    public void invokePlugin(Object... param) {
        try {
            Log.d("plugin.allData", "=>BeforePayPlugin");
            Activity activity = (Activity) param[0];
            Log.d("plugin.allData", "call BeforePayPlugin, activity = " + activity);

            if (DataSDK.isDisableEvent("market_before_pay")) {
                Log.d("plugin.allData", "market_before_payis disabled return");
                return;
            }

            OrderInfo orderInfo = (OrderInfo) param[1];
            Bundle b = new Bundle();
            // With a null order the event is still sent, just without any order fields, so it
            // carries no start time either.
            if (orderInfo != null) {
                b.putString("goods_id", orderInfo.getGoodsId());
                b.putString("goods_type", "");
                // This is epoch milliseconds as a string. AfterPayPlugin writes order_pay_end_time
                // the same way, so the two values can be subtracted to get how long the payment
                // took.
                b.putString("order_pay_start_time", "" + System.currentTimeMillis());
                b.putString("game_order_id", orderInfo.getCpOrderId());
                b.putString("goods_name", orderInfo.getGoodsName());
                b.putInt("goods_count", orderInfo.getCount());
                b.putString("goods_currency", DataSDK.getCurrency(orderInfo));
                b.putDouble("goods_amount", orderInfo.getAmount());
            }
            EventManager.sendEvent("market_before_pay", EventManager.getFinalBundle(activity, b), DataSDK.thirdChannels);
            Log.d("plugin.allData", "<=BeforePayPlugin");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

}
