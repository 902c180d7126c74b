/*
 * Holds the static state the plugin classes share, plus the public entry points an integrator
 * calls. disableBundle decides which events the plugins skip, and orderInfo hands an order from
 * BeforeChannelPay to AfterPayPlugin. thirdChannels is the channel list the plugins pass to
 * EventManager. The send, purchase and AppsFlyer methods only forward to EventManager.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.syvinor.market.third.ThirdChannel;
import com.syvinor.market.third.interfaces.OnProxyAppsFlyerConversionListener;
import com.syvinor.market.third.interfaces.OnResultListener;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.error.ErrorUtils;

import java.util.List;

import org.json.JSONObject;

public class DataSDK {
    /**
     * Maps event names to booleans; null means nothing is disabled.
     */
    public static Bundle disableBundle;//禁用的事件
    /**
     * Written by BeforeChannelPay, then read and reset to null by AfterPayPlugin.
     */
    public static OrderInfo orderInfo;//订单信息
    public static List<ThirdChannel> thirdChannels;//第三方渠道数据集合
    public static JSONObject adjustEventJson;

    static class MarketModel{
        public static final String MODEL_APPSFLYER = "appsflyer";
        public static final String MODEL_FIREBASE = "firebase";
        public static final String MODEL_FACEBOOK = "facebook";
        public static final String MODEL_ADJUST = "adjust";
    }


    /**
     * 判断某个事件是否被禁用
     *
     * @param type 判断的事件，全局事件用 market_all
     * @return true 被禁用; false 没被禁用
     */
    public static boolean isDisableEvent(String type) {
        boolean result = false;
        // The event's own flag and market_all are checked separately, so market_all=true disables
        // every name even when that name maps to false. For example, {market_pay_success:false,
        // market_all:true} gives true.
        if (disableBundle != null && getBooleanIgnoreCase(disableBundle, type)) {
            result = true;
        }
        if (disableBundle != null && getBooleanIgnoreCase(disableBundle, "market_all")) {
            result = true;
        }
        Log.d("plugin.allData", "call isDisableEvent, type = " + type + ", isDisable:" + result);
        return result;
    }

    /**
     * 忽略大小写查找 key 对应的布尔值，找不到返回 false
     */
    private static boolean getBooleanIgnoreCase(Bundle bundle, String type) {
        // Returns the value of the first key that matches without regard to case. If the bundle
        // holds both Market_All and market_all, which one wins depends on keySet order.
        // Bundle.getBoolean gives false for a value that is not a boolean.
        for (String key : bundle.keySet()) {
            if (key.equalsIgnoreCase(type)) {
                return bundle.getBoolean(key);
            }
        }
        return false;
    }

    /**
     * 禁用某些事件,全部事件用 market_all
     *
     * @param bundle 要禁用的事件
     */
    public static void setDisableEvent(Bundle bundle) {
        try {
            Log.d("plugin.allData", "call setDisableEvent ");
            // This loop is only for logging. A null bundle throws here and is caught, and then
            // null is stored, which turns every event back on.
            for (String key : bundle.keySet()) {
                Log.d("plugin.allData", "call setDisableEvent : Key=" + key + ", content=" + bundle.getBoolean(key));
            }
        } catch (Throwable t) {
            ErrorUtils.printExceptionInfo(t);
        }
        // Keeps the caller's bundle itself, so later changes to it change which events are
        // disabled.
        disableBundle = bundle;
    }

    /**
     * 发送事件(主要整合三方的事件)
     *
     * @param customType 自定义事件类型
     * @param extras     事件参数
     */
    public static void sendEvent(int customType, Bundle extras) {
        EventManager.sendEvent(customType, extras);
    }
    /**
     * 发送事件(主要整合三方的事件)
     *
     * @param customType 事件名称
     * @param extras     事件参数
     */
    public static void sendEvent(String customType, Bundle extras) {
        EventManager.sendEvent(customType, extras);
    }

    /**
     * adjust 推送事件
     * @param token
     * @param extras
     */
    public static void sendAdjustEvent(String token, Bundle extras) {
        EventManager.sendAdjustEvent(token, extras);
    }

    /**
     * 上报购买事件
     *
     * @param orderId  订单号
     * @param price    事件价格
     * @param currency 货币类型，goods_currency
     */
    public static void logPurchase(String orderId, Double price, String currency) {
        EventManager.logPurchase(orderId, price, currency);
    }


    /**
     * 获取deep链接数据
     *
     * @return
     */
    public static Bundle getAppsflyerOneLinkData(Activity activity) {
        return EventManager.getAppsflyerOneLinkData(activity);
    }

    /**
     * 设置归因回调
     */
    public static void setProxyAppsFlyerConversionListener(OnProxyAppsFlyerConversionListener onProxyAppsFlyerConversionListener) {
        EventManager.setProxyAppsFlyerConversionListener(onProxyAppsFlyerConversionListener);
    }

    /**
     * 获取 AppsFlyer OneLink 链接
     */
    public static void getAppsflyerOneLinkUrl(Activity activity, Bundle bundle, OnResultListener listener) {
        EventManager.getAppsflyerOneLinkUrl(activity, bundle, listener);
    }

    public static String getAppsflyerUID(Activity activity) {
        return EventManager.getAppsflyerUID(activity);
    }

    public static String getCurrency(OrderInfo orderInfo) {
        // A null orderInfo throws inside the try and leaves USD. A non-null one returns its
        // currency as is, even when that is null.
        String result = "USD";
        try {
            result = orderInfo.getCurrency();
        } catch (Throwable t) {
        }
        return result;
    }

}
