package com.ralsatec.error;

import android.util.Log;

/**
 * Reports an exception the SDK caught and went on from.
 */
public class ErrorUtils {
    private static final String TAG = "RalsaTec";

    public static void printExceptionInfo(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
