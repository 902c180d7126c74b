// Stand-in for Twitter Kit's logcat logger (only its level).
package com.twitter.sdk.android.core;

public class DefaultLogger {
    public DefaultLogger(int logLevel) {
    }
}
