// Stand-in for the Adjust SDK's config.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    /**
     * Keeps none of its arguments, unlike Adjust's config.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setProcessName(String processName) {
    }

    public void enableSendingInBackground() {
    }
}
