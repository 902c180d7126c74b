// Stand-in for the Facebook SDK core: keeps the application id; initialised once an id is set.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static String applicationId;
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    /** The SDK refuses to start without an application id. */
    public static void sdkInitialize(Context context) {
        if (applicationId == null) {
            throw new IllegalStateException("A valid Facebook app id must be set");
        }
        initialized = true;
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
