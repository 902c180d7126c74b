package com.ralsatec.global.reflect;

import android.app.Activity;

/**
 * Purchases of the RuStore store: this program ships no RuStore billing module, so there are none to query.
 */
public class RuStoreUtil {
    public static void queryPurchasesAsync(Activity activity) {
    }
}
