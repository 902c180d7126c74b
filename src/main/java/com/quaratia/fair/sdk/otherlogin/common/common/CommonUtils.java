/*
 * Reads SDK settings for the app from two sources: the asset config.json, loaded into a shared
 * static map, and the manifest's application meta-data. The named getters all go through
 * readApplicationByConfig, which tries the config map first and reads meta-data only when that is
 * empty. readApplicationMetaData works the other way round, trying meta-data first and falling
 * back to the map. Both reload config.json before each lookup. The two version helpers read
 * PackageInfo directly and return fixed defaults when the package lookup fails.
 */
package com.quaratia.fair.sdk.otherlogin.common.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CommonUtils {
    /**
     * Asset path read on every lookup; a missing or malformed file is caught in initConfig and
     * leaves the map as it was.
     */
    private static String CONFIG_FILENAME = "config.json";

    /**
     * Shared by all calls and never cleared here: initConfig only adds or overwrites entries, so a
     * key dropped from the file keeps its earlier value for the life of the process.
     */
    private static Map<String, String> map = new HashMap<String, String>();


    public static String getAppKey(Context mContext) throws PackageManager.NameNotFoundException{
        // The declared exception never escapes, because readApplicationByConfig catches every
        // Exception and returns an empty string instead.
        return readApplicationByConfig(mContext, "oappkey");
    }

    public static String getAppSecret(Context mContext) throws PackageManager.NameNotFoundException{
        return readApplicationByConfig(mContext, "oappsecret");
    }

    public static String getDebugMode(Context mContext) throws PackageManager.NameNotFoundException{
        return readApplicationByConfig(mContext, "debugMode");
    }

    public static String getChannelCode(Context mContext) throws PackageManager.NameNotFoundException{
        return readApplicationByConfig(mContext, "channelCode");
    }

    //媒体识别码
    public static String getMediaChannelCode(Context mContext) throws PackageManager.NameNotFoundException{
        return readApplicationByConfig(mContext, "mediaChannelCode");
    }

    public static String getGameVersionCode(Context mContext) throws PackageManager.NameNotFoundException{
        return readApplicationByConfig(mContext, "gameVersionCode");
    }

    /**
     * 获取manifest相关数据.
     */
    public static String readApplicationMetaData(Context context,String key) throws PackageManager.NameNotFoundException {
        // Loads config.json first so that get(key) can serve as the fallback below.
        initConfig(context);
        String strKey = null;
        ApplicationInfo info = context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
        Bundle metaData = info.metaData;
        if (metaData != null) {
            Object value = metaData.get(key);
            // Only String, Integer and Boolean meta-data values are used; any other type, such as
            // a Float, leaves strKey null, so the config map is tried.
            if (value instanceof String) {
                strKey = (String) value;
            } else if (value instanceof Integer) {
                strKey = value + "";
            } else if (value instanceof Boolean) {
                strKey = value + "";
            }
        }
        // The meta-data key is mark itself, but get still renames it for the map: for oappkey,
        // meta-data oappkey is read first, then config fairappkey. The result is never null, since
        // get returns "" for an absent key.
        return TextUtils.isEmpty(strKey) ? get(key) : strKey;
    }

    public static String readApplicationByConfig(Context context, String mark) throws PackageManager.NameNotFoundException {

        // config.json wins. Meta-data is read only when the mapped config key is missing or empty,
        // and it is read under the key held in markOld: the legacy name for the app key and secret,
        // the same name for the rest.
        initConfig(context);
        String strKey = "";
        String markOld = TextUtils.equals(mark, "oappkey") ? "accesskeyID"
                : TextUtils.equals(mark, "oappsecret") ? "accessKeySecret" : mark;
        try {
            // get renames the key for the map, so mark oappkey reads config fairappkey and mark
            // oappsecret reads fairappsecret.
            strKey = get(mark);
            if (TextUtils.isEmpty(strKey)) {
                ApplicationInfo info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
                Bundle metaData = info.metaData;
                if (metaData != null) {
                    Object value = metaData.get(markOld);
                    if (value instanceof String) {
                        strKey = (String) value;
                    } else if (value instanceof Integer) {
                        strKey = value + "";
                    } else if (value instanceof Boolean) {
                        strKey = value + "";
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a package that cannot be found, yields an empty string rather
            // than an exception or null.
            e.printStackTrace();
            strKey = "";
        }
        return strKey;
    }

    //获取 版本名称
    public static String getAppVersionName(Context mContext) {
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            packageInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            return packageInfo.versionName;
        } else {
            return "10000";
        }

    }

    //获取 版本号
    public static int getAppVersionCode(Context mContext) {
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            // Flags 0 suffice here, since versionCode is filled without extra flags.
            packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            return packageInfo.versionCode;
        } else {
            return 0;
        }

    }


    /**
     * Reads the whole asset in 1024-char chunks, parses it as one JSON object and copies each
     * top-level value into the map as its toString form. Numbers and booleans therefore become
     * text, and nested objects become JSON text. It rereads the file on every call.
     */
    private static void initConfig(Context context) {
        try {
            InputStream is = context.getAssets().open(CONFIG_FILENAME);
            // With no charset given, the reader uses the platform default, which is UTF-8 on
            // Android.
            InputStreamReader reader = new InputStreamReader(is);
            char buffer[] = new char[1024];
            StringBuffer sb = new StringBuffer();
            int len;
            while ((len = reader.read(buffer)) > 0) {
                sb.append(buffer, 0, len);
            }
            is.close();
            JSONObject jsonObject = new JSONObject(sb.toString());
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                // A JSON null is stored as the text null, which TextUtils.isEmpty treats as a
                // non-empty value.
                map.put(key, jsonObject.get(key).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames the two key aliases before the lookup; the other listed cases and any unlisted key
     * are looked up unchanged. It returns "" for an absent key and never null. A null key makes
     * the switch throw NullPointerException, which the catch turns into "".
     */
    public static String get(String key) {
        String value = "";
        try {
            switch (key) {
                case "oappkey":
                    key = "fairappkey";
                    break;
                case "oappsecret":
                    key = "fairappsecret";
                    break;
                case "debugMode":
                case "channelCode":
                case "mediaChannelCode":
                    break;
            }
            if (map.containsKey(key)) {
                value = map.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
