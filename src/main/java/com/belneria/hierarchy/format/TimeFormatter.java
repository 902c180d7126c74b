package com.belneria.hierarchy.format;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a login time for the switch-account page.
 */
public class TimeFormatter {

    /** "yyyy-MM-dd HH:mm", or "" for a time never set (0). */
    public static String formatTime(Context context, long timeMillis) {
        if (timeMillis <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }
}
