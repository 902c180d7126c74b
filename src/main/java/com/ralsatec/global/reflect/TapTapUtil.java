package com.ralsatec.global.reflect;

import android.app.Activity;

/**
 * Purchases of the TapTap store: this program ships no TapTap billing module, so there are none to query.
 */
public class TapTapUtil {
    public static void queryPurchasesAsync(Activity activity) {
    }
}
