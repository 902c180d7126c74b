package com.ralsatec.global.reflect;

import android.app.Activity;

/**
 * Purchases of the MTS store: this program ships no MTS billing module, so there are none to query.
 */
public class MtsUtil {
    public static void queryPurchasesAsync(Activity activity) {
    }
}
