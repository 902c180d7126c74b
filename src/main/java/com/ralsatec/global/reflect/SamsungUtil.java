package com.ralsatec.global.reflect;

import android.app.Activity;

/**
 * Purchases of the Samsung Galaxy Store store: this program ships no Samsung Galaxy Store billing module, so there are none to query.
 */
public class SamsungUtil {
    public static void queryPurchasesAsync(Activity activity) {
    }
}
