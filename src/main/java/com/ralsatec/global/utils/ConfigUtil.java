package com.ralsatec.global.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account SDK's preferences. Every value is kept as text, so a key written as an int reads
 * back as a String and the other way round.
 */
public class ConfigUtil {
    private static final String PREFS = "hgsdk_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void writeConfig2SharedPreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void writeConfig2SharedPreferences(Context context, String key, int value) {
        writeConfig2SharedPreferences(context, key, String.valueOf(value));
    }

    /** Null when the key was never written. */
    public static String readConfigFromSharedPreferences(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static int readConfigFromSharedPreferences(Context context, String key, int defValue) {
        try {
            return Integer.parseInt(readConfigFromSharedPreferences(context, key));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** Guest suid of a game, kept so the guest account can be saved (bound) later. */
    public static void saveConfigInfo(Context context, String gameId, String suid) {
        writeConfig2SharedPreferences(context, "hg.suid." + gameId, suid);
    }

    public static String getSuid(Context context, String gameId) {
        return readConfigFromSharedPreferences(context, "hg.suid." + gameId);
    }

    /** Forgets the guest suid of a game. */
    public static void clear(Context context, String gameId) {
        prefs(context).edit().remove("hg.suid." + gameId).apply();
    }

    /** Suid of the last successful login of a game. */
    public static void saveLoginSuid(Context context, String gameId, String suid) {
        writeConfig2SharedPreferences(context, "hg.login.suid." + gameId, suid);
    }

    public static String getLoginSuid(Context context, String gameId) {
        return readConfigFromSharedPreferences(context, "hg.login.suid." + gameId);
    }

    /** Cached LINE token of a game. */
    public static void saveLineToken(Context context, String gameId, String token) {
        writeConfig2SharedPreferences(context, "hg.line.token." + gameId, token);
    }

    public static String getLineToken(Context context, String gameId) {
        return readConfigFromSharedPreferences(context, "hg.line.token." + gameId);
    }

    public static void clearLineToken(Context context, String gameId) {
        prefs(context).edit().remove("hg.line.token." + gameId).apply();
    }

    /** Display name saved for a third-party account, by suid. */
    public static String getThirdDisplayName(Context context, String suid) {
        return readConfigFromSharedPreferences(context, "hg.third.name." + suid);
    }
}
