/*
 * Reports the result of a payment to DataSDK.thirdChannels. The param layout depends on the
 * status. Success carries the SDK order id at 2 and an OrderInfo at 3, failure carries the error
 * text at 3 and the OrderInfo at 4, and cancel carries the OrderInfo at 3. Each branch builds its
 * payload with getFinalOrderInfo. That method prefers the order BeforeChannelPay stored in
 * DataSDK.orderInfo and then clears it, so the shared field lives only until the next result that
 * reaches it.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class AfterPayPlugin implements IPluginListener {

    @Override
    public void invokePlugin(Object... param) {
        try {
            Log.d("plugin.allData", "=>AfterPayPlugin");
            Activity activity = (Activity) param[0];
            Log.d("plugin.allData", "call AfterPayPlugin, activity = " + activity);
            if (param[1] == PluginStatus.PAY_SUCCESS) {//支付成功
                if (DataSDK.isDisableEvent("market_pay_success")) {
                    Log.d("plugin.allData", "market_pay_successis disabled return");
                    return;
                }
                // The order may be null. The log line and the amount argument below both guard for
                // it, and getFinalOrderInfo then adds only the end time.
                OrderInfo orderInfo = (OrderInfo) param[3];
                if (orderInfo != null) {
                    Log.d("plugin.allData", "call AfterPayPlugin success cpOrderId: " + orderInfo.getCpOrderId() + ", amount:" + orderInfo.getAmount() + ", currency:" + DataSDK.getCurrency(orderInfo));
                }
                String sdkOrderId = (String) param[2];
                Bundle finalOrderInfo = getFinalOrderInfo(activity, orderInfo);
                // Success is the only branch that also logs a purchase. With no OrderInfo the
                // amount is 0.0 and DataSDK.getCurrency falls back to USD.
                EventManager.logPurchase(activity, finalOrderInfo, sdkOrderId, orderInfo != null ? orderInfo.getAmount() : 0.0, DataSDK.getCurrency(orderInfo), DataSDK.thirdChannels);
                EventManager.sendEvent("market_pay_success", finalOrderInfo, DataSDK.thirdChannels);
                TrackEvent.track(activity, "plugin_market_pay_success", EventManager.bundleToJsonStr(finalOrderInfo));
            } else if (param[1] == PluginStatus.PAY_FAILED) {//支付失败
                if (DataSDK.isDisableEvent("market_pay_failed")) {
                    Log.d("plugin.allData", "market_pay_failedis disabled return");
                    return;
                }
                OrderInfo orderInfo = (OrderInfo) param[4];
                String error = (String) param[3];
                Bundle finalOrderInfo = getFinalOrderInfo(activity, orderInfo);
                finalOrderInfo.putString("pay_failed_msg", error);
                EventManager.sendEvent("market_pay_failed", finalOrderInfo, DataSDK.thirdChannels);
                TrackEvent.track(activity, "plugin_market_pay_fail", EventManager.bundleToJsonStr(finalOrderInfo));
            } else if (param[1] == PluginStatus.PAY_CANCEL) {//支付取消
                if (DataSDK.isDisableEvent("market_pay_cancel")) {
                    Log.d("plugin.allData", "market_pay_cancelis disabled return");
                    return;
                }
                OrderInfo orderInfo = (OrderInfo) param[3];
                Bundle finalOrderInfo = getFinalOrderInfo(activity, orderInfo);
                EventManager.sendEvent("market_pay_cancel", finalOrderInfo, DataSDK.thirdChannels);
                TrackEvent.track(activity, "plugin_market_pay_cancel", EventManager.bundleToJsonStr(finalOrderInfo));
            }
            Log.d("plugin.allData", "<=AfterPayPlugin");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Builds the order payload. When the stored DataSDK.orderInfo has the same cpOrderId as the
     * reported order, the stored copy is used instead. For example, a reported A-17 with a stored
     * A-17 takes the stored goods and amount, while a stored B-3 is ignored.
     */
    private Bundle getFinalOrderInfo(Context context, OrderInfo orderInfo) {
        Bundle b = new Bundle();
        if (orderInfo != null) {
            if(DataSDK.orderInfo != null && DataSDK.orderInfo.getCpOrderId().equals(orderInfo.getCpOrderId())){
                Log.d("plugin.allData", "plugin...use...DataSDK.orderInfo" );
                orderInfo = DataSDK.orderInfo;
            }
            b.putString("goods_name", orderInfo.getGoodsName());
            b.putString("goods_id", orderInfo.getGoodsId());
            b.putInt("goods_count", orderInfo.getCount());
            b.putString("game_order_id", orderInfo.getCpOrderId());
            b.putString("usdk_order_id", orderInfo.getSdkOrderId());
            b.putString("goods_currency", DataSDK.getCurrency(orderInfo));
            b.putDouble("goods_amount", orderInfo.getAmount());
        }
        // Added even when orderInfo is null, as epoch milliseconds written as a string.
        b.putString("order_pay_end_time", "" + System.currentTimeMillis());
        // Cleared on every call, whether or not it matched, so a stored order is never carried
        // past the first payment result that reaches this method.
        DataSDK.orderInfo = null;
        return EventManager.getFinalBundle(context, b);
    }
}
