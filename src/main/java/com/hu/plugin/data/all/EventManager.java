/*
 * Static entry points that route purchase and custom events to MarketSDK and choose which
 * ThirdChannel list each call reaches. The overloads that take no list read the shared
 * DataSDK.thirdChannels and stop early, logging only, when it is null or empty. Purchase calls
 * drop the facebook and firebase channels from a copy before forwarding. The list-taking sendEvent
 * splits Adjust off and renames the event through DataSDK.adjustEventJson. The remaining methods
 * pass AppsFlyer queries straight to MarketSDK, add user and device ids to a Bundle, and render a
 * Bundle as JSON for logs and internal tracking.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.syvinor.market.MarketSDK;
import com.syvinor.market.third.ThirdChannel;
import com.syvinor.market.third.interfaces.OnProxyAppsFlyerConversionListener;
import com.syvinor.market.third.interfaces.OnResultListener;
import com.ralsatec.RalsaTec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class EventManager {

    /**
     * Forwards a purchase to every given channel except those tagged facebook or firebase; any
     * exception, including one raised while filtering, is caught and only printed, so callers
     * never see a failure.
     */
    public static void logPurchase(String orderId, double amount, String currency, List<ThirdChannel> thirdChannels) {
        try {
            if (thirdChannels == null) {
                Log.d(PluginManager.TAG, "call EventManager, logPurchase ..thirdChannels..is...null");
                return;
            }
            // Filter a copy so the caller's list, which may be the shared DataSDK.thirdChannels,
            // stays unchanged; for example [facebook, adjust] becomes [adjust] here while the
            // caller still holds both.
            List<ThirdChannel> realChannels = new ArrayList<ThirdChannel>(thirdChannels);
            Iterator<ThirdChannel> iterator = realChannels.iterator();
            while (iterator.hasNext()) {
                ThirdChannel next = iterator.next();
                if (next.getTag().equals("facebook") || next.getTag().equals("firebase")) {
                    iterator.remove();
                }
            }
            // If every channel was filtered out, MarketSDK is not called at all.
            if (realChannels.size() <= 0) {
                Log.d(PluginManager.TAG, "call EventManager, logPurchase ..thirdChannels..is...0");
                return;
            }
            Iterator<ThirdChannel> enabledIterator = realChannels.iterator();
            while (enabledIterator.hasNext()) {
                Log.d(PluginManager.TAG, "call EventManager, logPurchase ..thirdChannel enable : " + enabledIterator.next().getTag());
            }
            MarketSDK.logPurchase(orderId, amount, currency, realChannels);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 上报付费事件
     *
     * @param values 参数
     */
    public static void logPurchase(Context context, Bundle values, String orderId, double amount, String currency, List<ThirdChannel> thirdChannels) {
        // Same filtering as the four-argument overload, but the extra Bundle parameters are also
        // passed on, and a failure is reported through TrackEvent with the Bundle as JSON before
        // the stack trace is printed.
        try {
            Log.d(PluginManager.TAG, "call EventManager, logPurchase ..orderId:" + orderId + ",amount:" + amount + ",currency:" + currency + ",values:" + bundleToJsonStr(values));
            if (thirdChannels == null) {
                Log.d(PluginManager.TAG, "call EventManager, logPurchase ..thirdChannels..is...null");
                return;
            }
            List<ThirdChannel> realChannels = new ArrayList<ThirdChannel>(thirdChannels);
            Iterator<ThirdChannel> iterator = realChannels.iterator();
            while (iterator.hasNext()) {
                ThirdChannel next = iterator.next();
                if (next.getTag().equals("facebook") || next.getTag().equals("firebase")) {
                    iterator.remove();
                }
            }
            if (realChannels.size() <= 0) {
                Log.d(PluginManager.TAG, "call EventManager, logPurchase ..thirdChannels..is...0");
                return;
            }
            Iterator<ThirdChannel> enabledIterator = realChannels.iterator();
            while (enabledIterator.hasNext()) {
                Log.d(PluginManager.TAG, "call EventManager, logPurchase ..thirdChannel enable : " + enabledIterator.next().getTag());
            }
            MarketSDK.logPurchase(values, orderId, amount, currency, realChannels);
        } catch (Exception ex) {
            TrackEvent.track(context, TrackEvent.PluginMarketLogPurchaseException, bundleToJsonStr(values));
            ex.printStackTrace();
        }
    }

    /**
     * Purchase shortcut over the shared DataSDK.thirdChannels; a null or empty list only logs,
     * otherwise the four-argument overload does the facebook and firebase filtering.
     */
    public static void logPurchase(String orderId, double amount, String currency) {
        if (DataSDK.thirdChannels == null) {
            Log.d(PluginManager.TAG, "call EventManager, logPurchase ..DataSDK.thirdChannels..is...null");
            return;
        }

        Log.d(PluginManager.TAG, "logPurchase: " + orderId + "," + amount + "," + currency);
        if (DataSDK.thirdChannels.size() > 0) {
            logPurchase(orderId, amount, currency, DataSDK.thirdChannels);
        } else {
            Log.e(PluginManager.TAG, "no platform");
        }

    }

    /**
     * 获取 Appsflyer oneline 数据
     */
    public static Bundle getAppsflyerOneLinkData(Activity activity) {
        return MarketSDK.getAppsflyerOneLinkData(activity);
    }

    /**
     * 注册 getAppsflyerConversionData 转化监听
     */
    public static void setProxyAppsFlyerConversionListener(OnProxyAppsFlyerConversionListener listener) {
        MarketSDK.setProxyAppsFlyerConversionListener(listener);
    }

    public static void getAppsflyerOneLinkUrl(Activity activity, Bundle values, OnResultListener resultListener) {
        MarketSDK.getAppsflyerOneLinkUrl(activity, values, resultListener);
    }

    /**
     * 获取 Appsflyer UID
     */
    public static String getAppsflyerUID(Activity activity) {
        return MarketSDK.getAppsflyerUID(activity);
    }

    public static void setAppsflyerCustomerUserId() {
        // Sets the AppsFlyer customer user id only when RalsaTec has user info with a non-empty
        // uid, so a call while no uid is available does nothing; any Throwable is swallowed.
        try {
            if (RalsaTec.getInstance().getUserInfo() != null && !TextUtils.isEmpty(RalsaTec.getInstance().getUserInfo().getUid())) {
                Log.d(PluginManager.TAG, "call EventManager,setAppsflyerCustomerUserId...uid:" + RalsaTec.getInstance().getUserInfo().getUid());
                MarketSDK.setAppsflyerCustomerUserId(RalsaTec.getInstance().getUserInfo().getUid());
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * Sends an event with the eventId to all configured third-party channels.
     *
     * @param eventId    The event ID to pass.
     * @param values     The additional event parameters to pass.
     */
    public static void sendEvent(int eventId, Bundle values) {
        // Integer-id events go to the whole shared channel list with no facebook or firebase
        // removal and no Adjust renaming.
        if (DataSDK.thirdChannels == null) {
            Log.d(PluginManager.TAG, "call EventManager, sendEvent .int.DataSDK.thirdChannels..is...null");
            return;
        }
        Log.d(PluginManager.TAG, "eventId: " + eventId + ",values:" + values);
        if (DataSDK.thirdChannels.size() > 0) {
            MarketSDK.sendEvent(eventId, values, DataSDK.thirdChannels);
        } else {
            Log.e(PluginManager.TAG, "no platform");
        }
    }


    /**
     * Adjust is treated specially: it receives not customEvent but the name mapped to it in
     * DataSDK.adjustEventJson, and receives nothing when no mapping exists.
     */
    public static void sendEvent(String customEvent, Bundle values, List<ThirdChannel> thirdChannels) {
        Log.d(PluginManager.TAG, "call EventManager, sendEvent ..customEvent:" + customEvent + ", values:" + bundleToJsonStr(values));
        if (thirdChannels == null) {
            Log.d(PluginManager.TAG, "call EventManager, sendEvent ..thirdChannels..is...null");
            return;
        }
        if (thirdChannels.contains(ThirdChannel.ADJUST)) {
            Log.d(PluginManager.TAG, "call EventManager, sendEvent ..contains adjust");
            // The non-Adjust list is passed to MarketSDK even when Adjust was the only channel and
            // the list is empty.
            List<ThirdChannel> targetChannels = new ArrayList<>();
            for (ThirdChannel thirdChannel : thirdChannels) {
                if (!thirdChannel.equals(ThirdChannel.ADJUST)) {
                    targetChannels.add(thirdChannel);
                }
            }
            Log.d(PluginManager.TAG, "call EventManager, sendEvent ..with adjust");
            MarketSDK.sendEvent(customEvent, values, targetChannels);
            //adjust 处理
            String adjustKey = "";
            // A missing key, or a null adjustEventJson, throws and leaves adjustKey empty, which
            // skips the Adjust send below.
            try {
                adjustKey = DataSDK.adjustEventJson.getString(customEvent);
            } catch (Exception ignored) {
            }
            Log.d(PluginManager.TAG, "call EventManager, sendEvent ..adjustKey:" + adjustKey);
            // Example: channels [ADJUST, X] and adjustEventJson {"level_up":"k1"};
            // sendEvent("level_up", ...) sends level_up to X, then k1 to Adjust, and with no
            // level_up entry only X receives the event.
            if (!TextUtils.isEmpty(adjustKey)) {
                // The same list is reused for the Adjust-only send, cleared after the earlier call
                // has used it.
                targetChannels.clear();
                targetChannels.add(ThirdChannel.ADJUST);
                Log.d(PluginManager.TAG, "call EventManager, sendEvent ..adjust .. start");
                MarketSDK.sendEvent(adjustKey, values, targetChannels);
            }

        } else {
            Log.d(PluginManager.TAG, "call EventManager, sendEvent .not .contains adjust");
            // Without Adjust the name and list go through unchanged, with no facebook or firebase
            // filtering.
            MarketSDK.sendEvent(customEvent, values, thirdChannels);
        }
    }


    /**
     * Sends an event with the customEvent to all configured third-party channels.
     *
     * @param customEvent The event name to pass.
     * @param values      The additional event parameters to pass.
     */
    public static void sendEvent(String customEvent, Bundle values) {
        // Uses the shared list as is, so an Adjust entry there receives the raw customEvent rather
        // than a mapped name.
        if (DataSDK.thirdChannels == null) {
            Log.d(PluginManager.TAG, "call EventManager, sendEvent .string.DataSDK.thirdChannels..is...null");
            return;
        }
        Log.d(PluginManager.TAG, "customEvent: " + customEvent + ",values:" + values);
        if (DataSDK.thirdChannels.size() > 0) {
            MarketSDK.sendEvent(customEvent, values, DataSDK.thirdChannels);
        } else {
            Log.e(PluginManager.TAG, "no platform");
        }
    }

    /**
     * 发送 adjust 事件
     */
    public static void sendAdjustEvent(String customEvent, Bundle values) {
        // Sends to Adjust alone with customEvent as given, skipping both the adjustEventJson
        // lookup and the shared-list checks.
        List<ThirdChannel> thirdChannelList = new ArrayList<>();
        thirdChannelList.add(ThirdChannel.ADJUST);
        MarketSDK.sendEvent(customEvent, values, thirdChannelList);
    }


    /**
     * A null values is replaced with a new Bundle; otherwise the caller's Bundle is modified in
     * place, and any existing entries under these keys are overwritten.
     */
    public static Bundle getFinalBundle(Context context, Bundle values) {
        if (values == null) {
            values = new Bundle();
        }
        try {
            // Each identifier sits in its own try, so one failing lookup does not stop the others;
            // an empty or unavailable value just leaves its key out.
            if (RalsaTec.getInstance().getUserInfo() != null && !TextUtils.isEmpty(RalsaTec.getInstance().getUserInfo().getUid())) {
                values.putString("user_id", RalsaTec.getInstance().getUserInfo().getUid());
            }
        } catch (Throwable ignored) {
        }

        try {
            if (!TextUtils.isEmpty(RalsaTec.getInstance().getDeviceId(context))) {
                values.putString("usdk_device_id", RalsaTec.getInstance().getDeviceId(context));
            }
        } catch (Throwable ignored) {
        }

        try {
            if (!TextUtils.isEmpty(MarketSDK.getAndroidId(context))) {
                values.putString("market_android_id", MarketSDK.getAndroidId(context));
            }
        } catch (Throwable ignored) {
        }

        try {
            if (!TextUtils.isEmpty(MarketSDK.getDataNDeviceId(context))) {
                values.putString("n_device_id", MarketSDK.getDataNDeviceId(context));
            }
        } catch (Throwable ignored) {
        }
        return values;
    }

    /**
     * A null or empty Bundle, or any failure during conversion, gives an empty string rather than
     * "{}".
     */
    public static String bundleToJsonStr(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        if (bundle != null && !bundle.isEmpty()) {
            try {
                for (String key : bundle.keySet()) {
                    // JSONObject.wrap turns arrays and collections into JSON types; when it
                    // returns null, put removes the key, so such values are left out.
                    jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
                }
                return jsonObject.toString();
            } catch (Throwable ignored) {
                return "";
            }
        }
        return "";
    }
}
