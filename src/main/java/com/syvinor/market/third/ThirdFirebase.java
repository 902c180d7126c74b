/*
 * Forwards generic events and purchases to Firebase Analytics. The FirebaseAnalytics instance
 * comes from init, and each send path fetches it again if it is still null. Sends write a start
 * record through MarketSDK.trackDataEvent, then go through sendTotalExportEvent, which skips
 * blacklisted names and otherwise logs the event and writes an end record. Exceptions are caught
 * and reported as "market_send_event_exception" records. The lifecycle callbacks are empty.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvinor.market.MarketSDK;
import com.syvinor.market.utils.BlackEventListUtils;
import com.syvinor.market.utils.CommonUtils;
import com.syvinor.market.utils.Logger;

import java.util.Map;

/**
 * firebase  实现类
 */
public class ThirdFirebase extends BaseThird{
    /**
     * Channel tag added to every trackDataEvent payload from this class.
     */
    private static final String CHANNEL = "firebase_sendEvent";
    /**
     * Obtained in init, or fetched lazily by any send path that finds it null.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    public ThirdFirebase(Context context) {
        super(context);
    }

    @Override
    void init(Map<String, Object> configs) {
        try {
            // The configs map is not read; only the context is needed.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        }catch (Exception e){
            Logger.d("ThirdFirebase init exception "+e.toString());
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
        try{
            Logger.d("send firebase event: eventname="+eventName+", event="+(event==null?"null":event.toString()));
            if(null==mFirebaseAnalytics){
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            }
            if(event!=null){
                //兼容，event bundle 中字符串形式的 value >> double value
                String bundleValue=event.getString("value");
                // A string "value" is replaced by a double under the same key, so "19.99" becomes
                // 19.99. Bundle.getString returns null for a value that is already a double, so
                // such a value is left alone. If parsing fails, the string stays and the event is
                // still sent.
                if(!TextUtils.isEmpty(bundleValue)){
                    Logger.d("firebase  bundle  _value:"+bundleValue);
                    try {
                        event.putDouble("value",Double.parseDouble(bundleValue));
                    }catch (Exception exception){
                        Logger.d("firebase  bundle  _value error :"+exception.toString());
                        exception.printStackTrace();
                    }
                }
            }
            // Written after the conversion so the payload matches what Firebase receives.
            MarketSDK.trackDataEvent("market_firebase_event_start", CommonUtils.bundleToJsonStr(eventName,event,CHANNEL));
            sendTotalExportEvent(mFirebaseAnalytics,eventName,event);
        }catch (Throwable e){
            Logger.d("ThirdFirebase sendEvent exception "+e.toString());
            MarketSDK.trackDataEvent("market_send_event_exception", CommonUtils.bundleToJsonStr(eventName,event,e.toString(),CHANNEL));
        }
    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle event) {
    }

    /**
     * A blacklisted name gets a blocked record and no end record. Otherwise the event is logged
     * and an end record follows only if logEvent didn't throw.
     */
    private void sendTotalExportEvent(FirebaseAnalytics firebaseAnalytics,String eventName,Bundle event)throws Throwable{
        //是否黑名单  eventname
        if(BlackEventListUtils.checkFirebaseBlackEvent(eventName)){
            Logger.d("firebase sendTotalExportEvent eventName:"+eventName+" is in black list");
            MarketSDK.trackDataEvent("market_send_event_blacklist_blocked", CommonUtils.bundleToJsonStr(eventName,event,CHANNEL));
            return;
        }

        Logger.d("firebase sendTotalExportEvent eventName:"+eventName);
        firebaseAnalytics.logEvent(eventName,event);
        MarketSDK.trackDataEvent("market_firebase_event_end", CommonUtils.bundleToJsonStr(eventName,event,CHANNEL));
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.FIREBASE;
    }

    /**
     * No checks on amount or currency here, so a value of 0 is sent as is. It builds a new bundle
     * with value, currency and orderId and sends it as "af_purchase" through the same blacklist
     * check.
     */
    @Override
    public void logPurchase(String orderId, double amount,String currency) {
        try{
            Logger.d("firebase logPurchase orderId:"+orderId+",amount:"+amount+",currency:"+currency);
            if(null==mFirebaseAnalytics){
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            }
            Bundle event =new Bundle();
            event.putDouble("value",amount);
            event.putString("currency",currency);
            event.putString("orderId",orderId);
            MarketSDK.trackDataEvent("market_firebase_event_start", CommonUtils.bundleToJsonStr("logPurchase",event,CHANNEL));
            sendTotalExportEvent(mFirebaseAnalytics,"af_purchase", event);

        }catch (Throwable e){
            Logger.d("ThirdFirebase logPurchase exception "+e.toString());
            MarketSDK.trackDataEvent("market_send_event_exception", CommonUtils.bundleToJsonStr("logPurchase",null,e.toString(),CHANNEL));
        }
    }

    @Override
    public void logPurchase(Bundle event,String orderId, double amount,String currency) {
        try{
            Logger.d("firebase logPurchase orderId:"+orderId+",amount:"+amount+",currency:"+currency);
            if(null==mFirebaseAnalytics){
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            }
            if(null==event){
                event =new Bundle();
            }
            event.putDouble("value",amount);
            event.putString("currency",currency);
            event.putString("orderId",orderId);
            MarketSDK.trackDataEvent("market_firebase_event_start", CommonUtils.bundleToJsonStr("logPurchase",event,CHANNEL));
            sendTotalExportEvent(mFirebaseAnalytics,"af_purchase", event);
        }catch (Throwable e){
            Logger.d("ThirdFirebase logPurchase exception "+e.toString());
            // The payload carries a null bundle, so the record doesn't show the event's contents.
            MarketSDK.trackDataEvent("market_send_event_exception", CommonUtils.bundleToJsonStr("logPurchase",null,e.toString(),CHANNEL));
        }
    }
}
