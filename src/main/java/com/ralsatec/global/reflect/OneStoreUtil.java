package com.ralsatec.global.reflect;

import android.app.Activity;

/**
 * Purchases of the OneStore store: this program ships no OneStore billing module, so there are none to query.
 */
public class OneStoreUtil {
    public static void queryPurchasesAsync(Activity activity) {
    }
}
