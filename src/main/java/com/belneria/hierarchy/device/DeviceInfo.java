package com.belneria.hierarchy.device;

import android.content.Context;

import com.belneria.hierarchy.login2.LocaleUtils;

/**
 * Facts about the device and app the protocol screens show or branch on.
 */
public class DeviceInfo {

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** Locale code such as "ko_KR". */
    public static String getCountryCode(Context context) {
        return LocaleUtils.getLocale(context).toString();
    }

    /** versionName of the app, "" when unknown. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
