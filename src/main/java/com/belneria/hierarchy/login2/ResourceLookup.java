package com.belneria.hierarchy.login2;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package; 0 when there is none.
 */
public class ResourceLookup {

    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layoutId(Context context, String name) {
        return id(context, name, "layout");
    }

    public static int viewId(Context context, String name) {
        return id(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return id(context, name, "drawable");
    }

    public static int getMipmapId(Context context, String name) {
        return id(context, name, "mipmap");
    }

    /** The named string formatted with args; null when there is no such string. */
    public static String getFormattedString(Context context, String name, Object... args) {
        int id = id(context, name, "string");
        return id == 0 ? null : context.getString(id, args);
    }
}
