// Stand-in for Twitter Kit's entry: keeps the app's consumer key and secret given at initialize.
package com.twitter.sdk.android.core;

public class Twitter {
    private static volatile TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    /** The app's key and secret; Twitter Kit refuses to run before initialize. */
    static TwitterAuthConfig authConfig() {
        if (config == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return config.authConfig;
    }
}
