/*
 * Holds internal event names and a track method that logs each event and then hands it to RalsaTec
 * with a JSON string payload.
 */
package com.hu.plugin.data.all;

import android.content.Context;
import android.util.Log;

import com.ralsatec.RalsaTec;

/**
 * Internal tracking event names, sent through RalsaTec rather than through the third-party
 * marketing channels.
 */
public class TrackEvent {
    public static final String PluginMarketPaySuccess = "plugin_market_pay_success";
    public static final String PluginMarketPayFail = "plugin_market_pay_fail";
    public static final String PluginMarketPayCancel = "plugin_market_pay_cancel";
    public static final String PluginMarketRegisterSuccess = "plugin_market_register_success";
    public static final String PluginMarketLoginSuccess = "plugin_market_login_success";

    public static final String PluginMarketLogPurchaseException = "plugin_market_log_purchase_exception";

    /**
     * jsonStr is passed through unchanged; EventManager builds it with bundleToJsonStr, so it may
     * be an empty string.
     */
    public static void track(Context context, String eventName, String jsonStr) {
        Log.d(PluginManager.TAG, "plugin..track eventName = " + eventName + ", jsonStr = " + jsonStr);
        RalsaTec.getInstance().track(context, eventName, jsonStr);
    }
}
