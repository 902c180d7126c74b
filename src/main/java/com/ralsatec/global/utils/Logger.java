/*
 * Writes messages to logcat at debug, info, warning or error level, with the fixed tag or one the
 * caller gives. Each message passes through String.valueOf, so a null message is logged as the
 * text "null" instead of throwing.
 */
package com.ralsatec.global.utils;

import android.util.Log;

/**
 * Logcat output of the account SDK; calls without a tag use "hgsdk".
 */
public class Logger {
    private static final String TAG = "hgsdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
