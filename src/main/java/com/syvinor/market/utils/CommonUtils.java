/*
 * Helpers that flatten event data into JSON strings for diagnostic reporting, plus one reader for
 * a channel setting in the global config. Each builder swallows exceptions and still returns the
 * JSON built so far, so callers get a string even when a value cannot be converted.
 */
package com.syvinor.market.utils;

import android.os.Bundle;

import com.syvinor.market.global.Global;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CommonUtils {

    /**
     * Defaults to true when the is_fb_track_purchase_event extra is absent. A present value is
     * cast to Boolean, so it must be stored as one.
     */
    public static Boolean isFbTrackPurchaseEvent(){
        Object object = Global.getInstance().getConfig().getThirdExtra("is_fb_track_purchase_event");
        Logger.d("isFbTrackPurchaseEvent:" + object);
        if (object != null) {
            return (Boolean) object;
        }
        return true;
    }

    public static String bundleToJsonStr(String eventName, Bundle bundle, String channel){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventName", eventName);
            jsonObject.put("channel", channel);
        } catch (Throwable ignore) {
        }
        if(bundle==null||bundle.isEmpty()){
            return jsonObject.toString();
        }
        try {
            Set<String> keys = bundle.keySet();
            // Bundle entries are added after eventName and channel, so a bundle key with either
            // name overwrites them. For example, name buy, channel af and bundle {price=1.5} give
            // {"eventName":"buy","channel":"af","price":1.5}.
            for (String key : keys) {
                jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
            }
        } catch (Throwable ignore) {
        }
        return jsonObject.toString();
    }

    public static String mapToJsonStr(String eventName, Map<String,Object> map, String channel){
        JSONObject jsonObject = null;
        try {
            // Here the map goes in first and eventName and channel are put afterwards, so they win
            // over map entries with the same name. If building from the map throws, the result
            // holds only the added fields.
            jsonObject = new JSONObject(map);
        } catch (Throwable ignore) {
            jsonObject = new JSONObject();
        }

        try {
            jsonObject.put("eventName", eventName);
            jsonObject.put("channel", channel);
        } catch (Throwable ignore) {
        }

        return jsonObject.toString();
    }

    public static String mapToJsonStr(String eventName, Map<String,Object> map,String errorCode, String errorMsg, String channel){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(map);
        } catch (Throwable ignore) {
            jsonObject = new JSONObject();
        }

        try {
            jsonObject.put("eventName", eventName);
            jsonObject.put("channel", channel);
            jsonObject.put("errorCode",errorCode);
            jsonObject.put("errorMsg",errorMsg);
        } catch (Throwable ignore) {
        }

        return jsonObject.toString();
    }

    /**
     * Like the three-argument bundle form plus an errorMsg field. With a null bundle, as the
     * blacklist parser passes, the result holds only the three header fields.
     */
    public static String bundleToJsonStr(String eventName, Bundle bundle, String errorMsg, String channel){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventName", eventName);
            jsonObject.put("errorMsg",errorMsg);
            jsonObject.put("channel", channel);
        } catch (Throwable ignore) {
        }
        if(bundle==null||bundle.isEmpty()){
            return jsonObject.toString();
        }
        try {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
            }
        } catch (Throwable ignore) {
        }
        return jsonObject.toString();
    }

}
