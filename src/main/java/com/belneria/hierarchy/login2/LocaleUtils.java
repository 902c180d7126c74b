/*
 * Reads the locale from the current resource configuration of the given context.
 */
package com.belneria.hierarchy.login2;

import android.content.Context;

import java.util.Locale;

/**
 * Locale the app's resources use.
 */
public class LocaleUtils {

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }
}
