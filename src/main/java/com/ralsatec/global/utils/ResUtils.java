package com.ralsatec.global.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Maps a resource id of the SDK's R class to the id of the same-named resource in the running
 * app's package, so the SDK's screens use the host app's resources.
 */
public class ResUtils {

    public static int id(Context context, int resId) {
        try {
            Resources res = context.getResources();
            int id = res.getIdentifier(res.getResourceEntryName(resId), res.getResourceTypeName(resId), context.getPackageName());
            return id != 0 ? id : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }
}
