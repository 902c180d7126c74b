/*
 * Holds three lists of blocked event names, one each for AF, FB and Firebase, kept in static
 * fields. All three are parsed from one JSON string. setMarketBlackEventInfo must run before any
 * check method can return true. Until then, and for any channel the JSON never supplied, every
 * check answers false. Each check is an exact, case-sensitive lookup of the event name in that
 * channel's list.
 */
package com.syvinor.market.utils;

import android.text.TextUtils;

import com.syvinor.market.MarketSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlackEventListUtils {

    private static AFBlackInfo afBlackInfo;

    private static FBBlackInfo fbBlackInfo;

    private static FirebaseBlackInfo firebaseBlackInfo;

    /**
     * Expects JSON such as {"af":{"block":["a","b"]},"fb":{...},"firebase":{...}}. A section
     * replaces its channel's list only when it has a block array. A missing section or array
     * leaves the earlier list in place, and empty input changes nothing.
     */
    public static void setMarketBlackEventInfo(String blackInfo){
        if(TextUtils.isEmpty(blackInfo)){
            Logger.d("setMarketBlackEventList blackInfo empty");
            return;
        }

        try{
            JSONObject jsonObject = new JSONObject(blackInfo);

            JSONObject afBlackJson = jsonObject.optJSONObject("af");
            if(afBlackJson != null){
                JSONArray blockArray = afBlackJson.optJSONArray("block");
                if(blockArray != null){
                    afBlackInfo = new AFBlackInfo();
                    afBlackInfo.blackEventList = new ArrayList<>();
                    for(int i = 0; i < blockArray.length(); i++){
                        // optString stores non-string entries in their string form, so a numeric
                        // entry 5 is kept as "5".
                        String event = blockArray.optString(i);
                        afBlackInfo.blackEventList.add(event);
                    }
                }
            }

            JSONObject fbBlackJson = jsonObject.optJSONObject("fb");
            if(fbBlackJson != null){
                JSONArray blockArray = fbBlackJson.optJSONArray("block");
                if(blockArray != null){
                    fbBlackInfo = new FBBlackInfo();
                    fbBlackInfo.blackEventList = new ArrayList<>();
                    for(int i = 0; i < blockArray.length(); i++){
                        String event = blockArray.optString(i);
                        fbBlackInfo.blackEventList.add(event);
                    }
                }
            }

            JSONObject firebaseBlackJson = jsonObject.optJSONObject("firebase");
            if(firebaseBlackJson != null){
                JSONArray blockArray = firebaseBlackJson.optJSONArray("block");
                if(blockArray != null){
                    firebaseBlackInfo = new FirebaseBlackInfo();
                    firebaseBlackInfo.blackEventList = new ArrayList<>();
                    for(int i = 0; i < blockArray.length(); i++){
                        String event = blockArray.optString(i);
                        firebaseBlackInfo.blackEventList.add(event);
                    }
                }
            }

        }catch (Throwable t){
            // Reached when the string is not valid JSON. Parsing fails before any section is read,
            // so no list changes. The error is logged and reported as a market_blacklist_exception
            // data event.
            Logger.d("setMarketBlackEventList error:" + t.getMessage());
            MarketSDK.trackDataEvent("market_blacklist_exception", CommonUtils.bundleToJsonStr("setMarketBlackEventList",null,t.toString(),"setMarketBlackEventInfo"));
        }
    }

    public static boolean checkAFBlackEvent(String eventName){
        if(afBlackInfo == null){
            return false;
        }

        if(afBlackInfo.blackEventList== null){
            return false;
        }

        // Empty or null names are never blocked, even if the list holds an empty string.
        if(TextUtils.isEmpty(eventName)){
            return false;
        }
        return afBlackInfo.blackEventList.contains(eventName);
    }

    public static boolean checkFBBlackEvent(String eventName){
        if(fbBlackInfo == null){
            return false;
        }

        if(fbBlackInfo.blackEventList== null){
            return false;
        }

        if(TextUtils.isEmpty(eventName)){
            return false;
        }
        return fbBlackInfo.blackEventList.contains(eventName);
    }

    public static boolean checkFirebaseBlackEvent(String eventName){
        if(firebaseBlackInfo == null){
            return false;
        }

        if(firebaseBlackInfo.blackEventList== null){
            return false;
        }

        if(TextUtils.isEmpty(eventName)){
            return false;
        }
        return firebaseBlackInfo.blackEventList.contains(eventName);
    }

    /**
     * Holder for the AF list. The outer class reads and writes its private field directly, and the
     * FB and Firebase holders below work the same way.
     */
    public static class AFBlackInfo{
        private List<String> blackEventList;
    }

    public static class FBBlackInfo{
        private List<String> blackEventList;
    }

    public static class FirebaseBlackInfo{
        private List<String> blackEventList;
    }

}
