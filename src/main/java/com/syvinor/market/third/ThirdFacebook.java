/*
 * Forwards the SDK's generic event and purchase calls to the Facebook app-events logger. init
 * takes the app id from the "fb_app_id" config entry, initializes the Facebook SDK if it isn't
 * already, then turns on app-event tracking and creates the shared logger. Each send path stops
 * early if the SDK isn't initialized, creates the logger lazily if needed, and writes a start
 * record through MarketSDK.trackDataEvent. It then calls sendTotalExportEvent, which skips
 * blacklisted names and otherwise logs the event and writes an end record. Failures are caught and
 * reported as "market_send_event_exception" records rather than thrown to the caller.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.syvinor.market.MarketSDK;
import com.syvinor.market.MkSDKConfig;
import com.syvinor.market.global.Global;
import com.syvinor.market.utils.BlackEventListUtils;
import com.syvinor.market.utils.CommonUtils;
import com.syvinor.market.utils.Logger;
import com.syvinor.market.utils.StringUtils;

import java.util.Map;

/**
 * Facebook  实现类
 */
public class ThirdFacebook extends BaseThird{

    /**
     * Channel tag added to every trackDataEvent payload from this class, so diagnostic records can
     * be traced to the Facebook path.
     */
    private final static String CHANNEL = "fb_sendEvent";
    /**
     * Set in init once the SDK is initialized, otherwise created on first send; every send path
     * shares this one instance.
     */
    private AppEventsLogger logger;
    public ThirdFacebook(Context context) {
        super(context);
    }

    @Override
    void init(Map<String, Object> configs) {
        try {
            // A non-String entry throws ClassCastException here, which the catch below logs,
            // leaving the SDK as it was.
            String facebookAppId = (String) configs.get("fb_app_id");
            if(StringUtils.isBlank(facebookAppId)) {
                Logger.e("no config facebook appid");
            }else {
                // An SDK that is already initialized keeps its current app id; the config value is
                // then ignored.
                if(!FacebookSdk.isInitialized()) {
                    FacebookSdk.setApplicationId(facebookAppId);
                    FacebookSdk.sdkInitialize(getContext());
                }
            }
            // Checked on its own rather than in the else branch, so a blank config id still
            // activates tracking when the SDK was initialized by other code.
            if(FacebookSdk.isInitialized()){
                AppEventsLogger.activateApp(Global.getInstance().getApplication());
                logger=AppEventsLogger.newLogger(mContext);
                // With the SDK's debug flag set, the Facebook SDK also logs its app-event traffic.
                if(MkSDKConfig.LOG) {
                    FacebookSdk.setIsDebugEnabled(true);
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
                }
            }
        }catch (Exception e){
            Logger.d("ThirdFacebook init exception "+e.toString());
        }

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void sendEvent(String eventName, Bundle event) {
        // Passes no summed value, so only a "_valueToSum" entry in the bundle can supply one.
        sendEvent(eventName,null,event);
    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle event) {
        try{
            Logger.d("send facebook event: eventname="+eventName+", valueToSum="+valueToSum+", event="+(event==null?"null":event.toString()));
            // The event is reported and dropped here; nothing queues it for a later retry.
            if(!FacebookSdk.isInitialized()){
                Logger.e("facebook sdk not initialized");
                MarketSDK.trackDataEvent("market_send_event_exception", CommonUtils.bundleToJsonStr(eventName+"_facebookNotInit",event,CHANNEL));
                return;
            }
            // Covers the case where init ran before the SDK was initialized, or never ran.
            if(null==logger){
                logger=AppEventsLogger.newLogger(mContext);
            }
            if(event!=null){
                //兼容，event bundle 中的 _valueToSum >> valueToSum
                String bundleValueSum=event.getString("_valueToSum");
                // A string "_valueToSum" overrides the argument: "9.99" with valueToSum 5.0 logs
                // 9.99 and removes the key from the caller's bundle, so it is not sent as a
                // parameter. "abc" fails to parse, so valueToSum becomes null and the key stays.
                // Bundle.getString returns null for a non-string value, so a double stored under
                // this key is ignored.
                if(!TextUtils.isEmpty(bundleValueSum)){
                    Logger.d("facebook  bundle  _valueToSum:"+bundleValueSum);
                    try {
                        valueToSum=Double.valueOf(bundleValueSum);
                        event.remove("_valueToSum");
                    }catch (Exception exception){
                        Logger.d("facebook  bundle  _valueToSum error :"+exception.toString());
                        exception.printStackTrace();
                        valueToSum=null;
                    }
                }
            }
            // Written after the rewrite so the payload shows the bundle as it is actually sent.
            MarketSDK.trackDataEvent("market_facebook_event_start", CommonUtils.bundleToJsonStr(eventName,event,CHANNEL));

            sendTotalExportEvent(logger,eventName, valueToSum, event);
        }catch (Throwable e){
            Logger.d("ThirdFacebook sendEvent exception "+e.toString());
            MarketSDK.trackDataEvent("market_send_event_exception", CommonUtils.bundleToJsonStr(eventName,event,e.toString(),CHANNEL));
        }
    }

    /**
     * Shared final step for events and purchases; callers make sure the logger is non-null. A
     * blacklisted name gets a blocked record and no end record. A null valueToSum selects the
     * logEvent overload that takes no value.
     */
    private void sendTotalExportEvent(AppEventsLogger logger,String eventName, Double valueToSum, Bundle event)throws Throwable{
        //是否黑名单  eventname
        if(BlackEventListUtils.checkFBBlackEvent(eventName)){
            Logger.d("facebook sendTotalExportEvent eventName:"+eventName+" is in black list");
            MarketSDK.trackDataEvent("market_send_event_blacklist_blocked", CommonUtils.bundleToJsonStr(eventName,event,CHANNEL));
            return;
        }
        Logger.d("facebook sendTotalExportEvent eventName:"+eventName);
        if(valueToSum == null){
            logger.logEvent(eventName,event);
        }else{
            logger.logEvent(eventName, valueToSum,event);
        }
        // Written only after logEvent returns without throwing.
        MarketSDK.trackDataEvent("market_facebook_event_end", CommonUtils.bundleToJsonStr(eventName,event,CHANNEL));
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.FACEBOOK;
    }

    /**
     * Rejects an amount of 0 or below (e.g. 0.0 or -1) and an empty currency before the SDK check.
     * It builds a new bundle with fb_currency and fb_order_id and sends it as "af_purchase" with
     * the amount as the summed value, so the same blacklist applies.
     */
    @Override
    public void logPurchase(String orderId, double amount,String currency) {
        try{
            if(amount<=0){
                Logger.d("amount cannot be null");
                MarketSDK.trackDataEvent("market_send_event_exception", CommonUtils.bundleToJsonStr("logPurchase_amount",null,CHANNEL));
                return;
            }
            if(TextUtils.isEmpty(currency)){
                Logger.d("currency cannot be null");
                MarketSDK.trackDataEvent("market_send_event_exception", CommonUtils.bundleToJsonStr("logPurchase_currency",null,CHANNEL));
                return;
            }
            Logger.d("facebook logPurchase orderId:"+orderId+",amount:"+amount+",currency:"+currency);

            if(!FacebookSdk.isInitialized()){
                Logger.d("facebook sdk not initialized");
                MarketSDK.trackDataEvent("market_send_event_exception",CommonUtils.bundleToJsonStr("logPurchase_facebookNotInit",null,CHANNEL));
                return;
            }
            if(null==logger){
                logger=AppEventsLogger.newLogger(mContext);
            }
            Bundle event =new Bundle();
            // orderId can be null; Bundle.putString stores a null value.
            event.putString("fb_currency",currency);
            event.putString("fb_order_id",orderId);
            MarketSDK.trackDataEvent("market_facebook_event_start", CommonUtils.bundleToJsonStr("logPurchase",event,CHANNEL));

            sendTotalExportEvent(logger,"af_purchase", amount, event);

        }catch (Throwable e){
            Logger.d("ThirdFacebook logPurchase exception "+e.toString());
            MarketSDK.trackDataEvent("market_send_event_exception", CommonUtils.bundleToJsonStr("logPurchase",null,e.toString(),CHANNEL));
        }
    }

    @Override
    public void logPurchase(Bundle event,String orderId,double amount, String currency) {
        try{
            if(amount<=0){
                Logger.d("amount cannot be null");
                MarketSDK.trackDataEvent("market_send_event_exception", CommonUtils.bundleToJsonStr("logPurchase_amount",event,CHANNEL));
                return;
            }
            if(TextUtils.isEmpty(currency)){
                Logger.d("currency cannot be null");
                MarketSDK.trackDataEvent("market_send_event_exception", CommonUtils.bundleToJsonStr("logPurchase_currency",event,CHANNEL));
                return;
            }
            Logger.d("facebook logPurchase orderId:"+orderId+",amount:"+amount+",currency:"+currency);
            if(!FacebookSdk.isInitialized()){
                Logger.d("facebook sdk not initialized");
                MarketSDK.trackDataEvent("market_send_event_exception",CommonUtils.bundleToJsonStr("logPurchase_facebookNotInit",event,CHANNEL));
                return;
            }
            if(null==logger){
                logger=AppEventsLogger.newLogger(mContext);
            }
            if(null==event){
                event=new Bundle();
            }
            event.putString("fb_currency",currency);
            event.putString("fb_order_id",orderId);
            MarketSDK.trackDataEvent("market_facebook_event_start", CommonUtils.bundleToJsonStr("logPurchase",event,CHANNEL));
            sendTotalExportEvent(logger,"af_purchase", amount, event);
        }catch (Throwable e){
            Logger.d("ThirdFacebook logPurchase exception "+e.toString());
            // The payload carries a null bundle, so the record doesn't show the event's contents.
            MarketSDK.trackDataEvent("market_send_event_exception", CommonUtils.bundleToJsonStr("logPurchase",null,e.toString(),CHANNEL));
        }
    }
}
