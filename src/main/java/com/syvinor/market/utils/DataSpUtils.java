/*
 * Read-only accessors over the private "ultradata" preferences file. Each one opens the file
 * through getSharedPreferences and returns one stored identifier. The key names are public
 * constants, so any writer must use the same names for these readers to see its values.
 */
package com.syvinor.market.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataSpUtils {
    public static final String N_DEVICE_ID = "n_device_id";
    public static final String T_SESSION_ID = "t_session_id";
    public static final String T_U_SESSION_ID = "t_u_session_id";
    public static final String T_C_SESSION_ID = "t_c_session_id";
    private static final String SHARED_PREF_EDITS_FILE = "ultradata";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREF_EDITS_FILE, Context.MODE_PRIVATE);
    }

    public static String getDataDeviceId(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(N_DEVICE_ID, "");
    }

    public static String getTSessionId(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(T_SESSION_ID, "");
    }

    /**
     * The device id and session id default to an empty string, but the U and C session ids default
     * to "0" when never stored.
     */
    public static String getTUSessionId(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(T_U_SESSION_ID, "0");
    }

    public static String getTCSessionId(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(T_C_SESSION_ID, "0");
    }

}
