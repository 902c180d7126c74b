package com.ralsatec.global.reflect;

import android.app.Activity;

/**
 * Google Play Billing.
 */
public class GoogleUtil {
    public static void startQueryTimer(Activity activity) {
    }
}
