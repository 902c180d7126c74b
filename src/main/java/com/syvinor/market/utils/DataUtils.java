/*
 * Produces a stable device identifier: the system ANDROID_ID when it is usable, otherwise a random
 * UUID kept in the private ultra_market_data preferences so it survives restarts. The result is
 * cached in a static field after the first lookup that completes without an exception.
 */
package com.syvinor.market.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class DataUtils {

    private static final String SHARED_PREF_EDITS_FILE = "ultra_market_data";
    private static final String MARKET_DEVICE_ID = "market_device_id";
    /**
     * Values treated as unusable. isValidAndroidId compares the id against them after lowercasing
     * it.
     */
    private static final List<String> mInvalidAndroidId = new ArrayList<String>() {{
        add("9774d56d682e549c");
        add("0123456789abcdef");
        add("0000000000000000");
        add("deface");
    }};

    private static String cacheAndroidId = "";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREF_EDITS_FILE, Context.MODE_PRIVATE);
    }

    public static String getAndroidID(final Context context) {
        String androidId = "";
        // A cached value skips both the settings read and the preferences read. The cache stays
        // empty after an exception, so the next call tries again.
        if (cacheAndroidId != null && !cacheAndroidId.isEmpty()) {
            return cacheAndroidId;
        }
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!isValidAndroidId(androidId)) {
                SharedPreferences sharedPreferences = getSharedPreferences(context);
                String deviceId = sharedPreferences.getString(MARKET_DEVICE_ID, "");
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(MARKET_DEVICE_ID, deviceId);
                    // apply writes to disk asynchronously, but the cache set below already returns
                    // this UUID to later calls in the same process.
                    editor.apply();
                }
                androidId = deviceId;
            }
            cacheAndroidId = androidId;
        } catch (Exception ignore) {
        }
        // After an exception this may be empty or the unchecked system value, whichever was
        // assigned before the failure.
        return androidId;
    }

    private static boolean isValidAndroidId(final String androidId) {
        if (TextUtils.isEmpty(androidId)) {
            return false;
        }
        return !mInvalidAndroidId.contains(androidId.toLowerCase(Locale.getDefault()));
    }

}
