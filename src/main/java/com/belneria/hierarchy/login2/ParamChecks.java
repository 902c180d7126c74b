package com.belneria.hierarchy.login2;

import android.util.Log;

/**
 * Argument checks of the login calls.
 */
public class ParamChecks {

    /** Logs the message when the condition does not hold; the caller decides what to do. */
    public static void check(boolean condition, String message) {
        if (!condition) {
            Log.e("hgsdk", message);
        }
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " is null");
        }
    }
}
