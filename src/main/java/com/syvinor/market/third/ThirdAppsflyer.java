/*
 * Connects the market SDK to AppsFlyer. init configures AppsFlyerLib with the dev key, optionally
 * subscribes to OneLink deep links and registers a conversion listener, and start() then starts
 * the SDK with the Application. Each conversion or attribution callback goes to the MarketSDK
 * proxy listener when one is set; otherwise it is added to one of four public static lists. Events
 * and purchases become maps that pass through sendTotalExportEvent, which checks a blacklist
 * before calling logEvent and reports each stage to MarketSDK.trackDataEvent. Deep link values are
 * kept in oneLinkValue for getData, and getUrl builds invite links from the same three deep_link
 * keys.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.syvinor.market.MarketSDK;
import com.syvinor.market.MkSDKConfig;
import com.syvinor.market.global.Global;
import com.syvinor.market.third.interfaces.OnResultListener;
import com.syvinor.market.utils.BlackEventListUtils;
import com.syvinor.market.utils.CommonUtils;
import com.syvinor.market.utils.Logger;
import com.syvinor.market.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ThirdAppsflyer extends BaseThird {
    /**
     * The channel tag passed to every CommonUtils JSON helper, so each data event names AppsFlyer
     * as its source.
     */
    private static final String CHANNEL = "af_sendEvent";
    /**
     * These four lists are appended to only when MarketSDK has no proxy listener at the moment a
     * callback arrives. Being static, they are shared by every instance.
     */
    public static List<Map<String, Object>> onConversionDataSuccessList = new ArrayList<>();
    public static List<String> onConversionDataFailList = new ArrayList<>();
    public static List<Map<String, String>> onAppOpenAttributionList = new ArrayList<>();
    public static List<String> onAttributionFailureList = new ArrayList<>();
    public ThirdAppsflyer(Context context) {
        super(context);
    }
    /**
     * Stays null until a FOUND deep link arrives. Each found link replaces it with a fresh Bundle.
     * If reading the link fails partway, the Bundle keeps only the keys that were put before the
     * failure.
     */
    private Bundle oneLinkValue = null;
    @Override
    void init(Map<String, Object> extras) {
        try {
            // A null extras map or a non-String value throws here, and the catch at the end of
            // init aborts the setup.
            String devKey = (String)extras.get("af_dev_key");
            String templateId = (String)extras.get("template_id");

            Logger.d("appsflyer dev_key...is:" + (StringUtils.isBlank(devKey) ? devKey : "***"));
            Logger.d("appsflyer template_id...is:" + templateId);
            if (StringUtils.isBlank(devKey)) {
                Logger.e("no config appsflyer devkey");
                return;
            }

            AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
            Application app = Global.getInstance().getApplication();
            // These collection and session settings are applied before init, so they are in place
            // when the SDK is initialised.
            AppsFlyerLib.getInstance().setCollectIMEI(true);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
            AppsFlyerLib.getInstance().setMinTimeBetweenSessions(0);
            // The deep link subscription is registered only when a template id is configured.
            // Without one, getData always returns null.
            if(!StringUtils.isBlank(templateId)){
                Logger.d("set the OneLink template id for share invite links");
                AppsFlyerLib.getInstance().setAppInviteOneLink(templateId);

                appsFlyerLib.subscribeForDeepLink(new DeepLinkListener() {
                    @Override
                    public void onDeepLinking(DeepLinkResult deepLinkResult) {
                        DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
                        if (dlStatus == DeepLinkResult.Status.FOUND) {
                            Logger.d("Deep link found");
                            DeepLink deepLinkObj = deepLinkResult.getDeepLink();

                            // Calling toString on a null deep link throws, so this block works as
                            // the null check. It returns without creating oneLinkValue.
                            try {
                                Logger.d("The DeepLink data is: " + deepLinkObj.toString());
                            } catch (Exception e) {
                                Logger.d("DeepLink data came back null");
                                return;
                            }

                            //处理deep link
                            oneLinkValue = new Bundle();
                            try {
                                String deepLinkValue = deepLinkObj.getDeepLinkValue();
                                Logger.d("The DeepLink will route to...deep_link_value: " + deepLinkValue);
                                oneLinkValue.putString("deep_link_value", deepLinkValue);

                                // referrer id comes in deep_link_sub2, promo code in deep_link_sub1
                                JSONObject clickEvent = deepLinkObj.getClickEvent();

                                // Each sub key is read only when the click event JSON contains it.
                                // An absent key is left out of the Bundle, so a later getString
                                // for it returns null.
                                if (clickEvent.has("deep_link_sub2")) {
                                    String referrerId = deepLinkObj.getStringValue("deep_link_sub2");
                                    oneLinkValue.putString("deep_link_sub2", referrerId);
                                    Logger.d("The referrerID is: " + referrerId);
                                } else {
                                    Logger.d("deep_link_sub2/Referrer ID not found");
                                }

                                if (clickEvent.has("deep_link_sub1")) {
                                    String promoCodeVal = deepLinkObj.getStringValue("deep_link_sub1");
                                    Logger.d("The promoCode is: " + promoCodeVal);
                                    oneLinkValue.putString("deep_link_sub1", promoCodeVal);
                                } else {
                                    Logger.d("deep_link_sub1/promoCode not found");
                                }
                            } catch (Exception e) {
                                Logger.d("There's been an error: " + e.toString());
                                return;
                            }
                        } else if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
                            Logger.d("Deep link not found");
                            return;
                        } else {
                            //DeepLinkResult error
                            String deepLinkError = deepLinkResult.getError().toString();
                            Logger.d("There was an error getting Deep Link data: " + deepLinkError);
                            return;
                        }
                    }
                });
            }

            appsFlyerLib.init(devKey, new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                    Logger.d("onConversionDataSuccess: " + map.toString());
                    // The proxy is looked up on every callback. A listener registered after init
                    // gets later callbacks directly, while earlier ones stay in the lists.
                    if (MarketSDK.getProxyAppsFlyerConversionListener() != null) {
                        MarketSDK.getProxyAppsFlyerConversionListener().onConversionDataSuccess(map);
                    }else {
                        onConversionDataSuccessList.add(map);
                    }
                }

                @Override
                public void onConversionDataFail(String error) {
                    Logger.d("onConversionDataFail: " + error);
                    if (MarketSDK.getProxyAppsFlyerConversionListener() != null) {
                        MarketSDK.getProxyAppsFlyerConversionListener().onConversionDataFail(error);
                    }else {
                        onConversionDataFailList.add(error);
                    }
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    Logger.d("onAppOpenAttribution: " + map.toString());
                    if (MarketSDK.getProxyAppsFlyerConversionListener() != null) {
                        MarketSDK.getProxyAppsFlyerConversionListener().onAppOpenAttribution(map);
                    }else {
                        onAppOpenAttributionList.add(map);
                    }
                }

                @Override
                public void onAttributionFailure(String error) {
                    Logger.d("onAttributionFailure: " + error);
                    if (MarketSDK.getProxyAppsFlyerConversionListener() != null) {
                        MarketSDK.getProxyAppsFlyerConversionListener().onAttributionFailure(error);
                    } else {
                        onAttributionFailureList.add(error);
                    }
                }
            }, app);
            appsFlyerLib.enableTCFDataCollection(true);

            Logger.d("appsflyer startTracking");
            // AppsFlyer debug logging is turned on only when MkSDKConfig.LOG is set.
            if (MkSDKConfig.LOG){
                AppsFlyerLib.getInstance().setDebugLog(true);
            }
        }catch (Exception e) {
            Logger.d("ThirdAppsflyer init exception " + e.toString());
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void start() {
        super.start();
        Logger.d("appsflyer start");
        Application app = Global.getInstance().getApplication();
        if (app != null) {
            Logger.d("appsflyer start...application is not null");
            AppsFlyerLib.getInstance().start(app);
        } else {
            Logger.d("appsflyer start...application is null");
        }
        MarketSDK.trackDataEvent("market_appsflyer_start", "");
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Replacing the activity's intent makes later getIntent calls return the new launch
        // intent.
        activity.setIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void sendEvent(String eventname, Bundle event) {
        try {
            Logger.d("send appsflyer event: eventname=" + eventname + ", event=" + (event == null ? "null" : event.toString()));
            // The Bundle is copied into a map because logEvent and the JSON helpers take a Map.
            // Values keep their original object types.
            Map<String, Object> newEvent = new HashMap<>();
            if (event != null) {
                Set<String> keyset = event.keySet();
                for (String key : keyset) {
                    newEvent.put(key, event.get(key));
                }
            }
            // The start event is recorded before the blacklist check, so a blocked event still has
            // a start record.
            MarketSDK.trackDataEvent("market_appsflyer_event_start", CommonUtils.mapToJsonStr(eventname, newEvent, CHANNEL));
            sendTotalExportEvent(eventname, newEvent);
        }catch (Throwable e) {
            Logger.d("ThirdAppsflyer sendEvent exception " + e.toString());
            MarketSDK.trackDataEvent("market_send_event_exception", CommonUtils.bundleToJsonStr(eventname, event, e.toString(), CHANNEL));
        }
    }

    @Override
    public void sendEvent(String eventname, Double value, Bundle event) {

    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.APPSFLYER;
    }

    @Override
    public void logPurchase(String orderId, double amount, String currency) {
        try {
            Logger.d("appsflyer logPurchase orderId:" + orderId + "," + "amount:" + amount + "," + "currency:" + currency);
            Map<String, Object> newEvent = new HashMap<>();
            // A purchase is sent as the AppsFlyer PURCHASE event type, with the order id, revenue
            // and currency under af_ keys.
            newEvent.put("af_content_id", orderId);
            newEvent.put("af_revenue", amount);
            newEvent.put("af_currency", currency);
            MarketSDK.trackDataEvent("market_appsflyer_event_start", CommonUtils.mapToJsonStr(AFInAppEventType.PURCHASE, newEvent, CHANNEL));
            sendTotalExportEvent(AFInAppEventType.PURCHASE, newEvent);
        }catch (Throwable e) {
            Logger.d("ThirdAppsflyer logPurchase exception " + e.toString());
            MarketSDK.trackDataEvent("market_send_event_exception", CommonUtils.bundleToJsonStr(AFInAppEventType.PURCHASE, null, e.toString(), CHANNEL));
        }
    }

    @Override
    public void logPurchase(Bundle pdata, String orderId, double amount, String currency) {
        try {
            Logger.d("appsflyer logPurchase orderId:" + orderId + "," + "amount:" + amount + "," + "currency:" + currency);
            Map<String, Object> newEvent = new HashMap<>();
            newEvent.put("af_content_id", orderId);
            newEvent.put("af_revenue", amount);
            newEvent.put("af_currency", currency);
            // Bundle entries are copied after the fixed keys, so a pdata entry with the same name
            // overwrites them. For example, af_currency "EUR" in pdata replaces the currency
            // argument. A failure while copying is swallowed, and the event is sent with whatever
            // was copied so far.
            if (pdata != null) {
                try {
                    if (!pdata.isEmpty()) {
                        Set<String> keyset = pdata.keySet();
                        for (String key : keyset) {
                            newEvent.put(key, pdata.get(key));
                        }
                    }
                }catch (Throwable ignore) {
                }
            }
            MarketSDK.trackDataEvent("market_appsflyer_event_start", CommonUtils.mapToJsonStr(AFInAppEventType.PURCHASE, newEvent, CHANNEL));
            sendTotalExportEvent(AFInAppEventType.PURCHASE, newEvent);
        }catch (Throwable e) {
            Logger.d("ThirdAppsflyer logPurchase exception " + e.toString());
            MarketSDK.trackDataEvent("market_send_event_exception", CommonUtils.bundleToJsonStr(AFInAppEventType.PURCHASE, pdata, e.toString(), CHANNEL));
        }
    }

    /**
     * Throws to its callers, which record any failure as a market_send_event_exception data event.
     */
    private void sendTotalExportEvent(String eventName, Map<String, Object> eventValues) throws Throwable {
        if (BlackEventListUtils.checkAFBlackEvent(eventName)) {
            Logger.d("appsflyer sendTotalExportEvent eventName:" + eventName + " is in black list");
            MarketSDK.trackDataEvent("market_send_event_blacklist_blocked", CommonUtils.mapToJsonStr(eventName, eventValues, CHANNEL));
        } else {
            Logger.d("appsflyer sendTotalExportEvent eventName:" + eventName);
            // The success and failed data events come from the request listener. The end event is
            // recorded right after logEvent returns, independent of those callbacks, so a normal
            // trace is start, end, then success or failed.
            AppsFlyerLib.getInstance().logEvent(mContext, eventName, eventValues, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    Logger.d("send appsflyer sendTotalExportEvent..callback.success eventname=" + eventName);
                    MarketSDK.trackDataEvent("market_appsflyer_event_success", CommonUtils.mapToJsonStr(eventName, eventValues, CHANNEL));
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Logger.d("send appsflyer sendTotalExportEvent..callback.onError eventname=" + eventName + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg);
                    // The error code is turned into a string and passed with the message to the
                    // JSON helper.
                    MarketSDK.trackDataEvent("market_appsflyer_event_failed", CommonUtils.mapToJsonStr(eventName, eventValues, errorCode + "", errorMsg, CHANNEL));
                }
            });
            MarketSDK.trackDataEvent("market_appsflyer_event_end", CommonUtils.mapToJsonStr(eventName, eventValues, CHANNEL));
        }
    }
    @Override
    public Bundle getData(Activity activity) {
        // Returns null until a deep link has been found, and always returns null when no template
        // id was configured.
        return oneLinkValue;
    }

    @Override
    public void getUrl(Activity activity, Bundle values, OnResultListener onResultListener) {
        // When the values bundle or the listener is null, the request is only logged and the
        // listener is never called.
        if (values != null && onResultListener != null) {
            LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(activity.getApplicationContext());
            // A key missing from the values bundle passes null to addParameter.
            linkGenerator.addParameter("deep_link_value", values.getString("deep_link_value"));
            linkGenerator.addParameter("deep_link_sub1", values.getString("deep_link_sub1"));
            linkGenerator.addParameter("deep_link_sub2", values.getString("deep_link_sub2"));
            Logger.d("Link params:" + linkGenerator.getUserParams().toString());
            final CreateOneLinkHttpTask.ResponseListener listener = new CreateOneLinkHttpTask.ResponseListener() {
                @Override
                public void onResponse(String url) {
                    Logger.d("Share invite link: " + url);
                    // Both results are posted to the UI thread through the activity, so the
                    // listener can update views directly. The activity is held until the response
                    // arrives.
                    activity.runOnUiThread(() -> {
                        onResultListener.onSuccess(url);
                    });
                }

                @Override
                public void onResponseError(String error) {
                    Logger.d("onResponseError called :" + error);
                    activity.runOnUiThread(() -> {
                        onResultListener.onError(error);
                    });
                }
            };
            // Link generation uses the application context, not the activity.
            linkGenerator.generateLink(activity.getApplicationContext(), listener);
        } else {
            Logger.d("Link bundle or onResultListener is null");
        }
    }

}
