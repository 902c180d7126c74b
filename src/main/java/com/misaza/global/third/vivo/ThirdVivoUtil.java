/*
 * Starts the vivo union SDK with the given app id, logging and discarding any exception so an
 * initialization failure never reaches the caller.
 */
package com.misaza.global.third.vivo;

import android.content.Context;

import com.misaza.global.utils.Logger;
import com.vivo.unionpay.sdk.open.VivoUnionSDK;

public class ThirdVivoUtil {

    private static final String TAG = "hgsdk." + ThirdVivoUtil.class.getSimpleName();

    public static void initVivoSdk(Context context, String sdkAppId) {
        try {
            VivoUnionSDK.initSdk(context, sdkAppId);
        } catch (Exception e) {
            Logger.d(TAG, "vivi init exception:" + e.getMessage());
        }
    }
}
