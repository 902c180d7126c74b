// Stand-in for Twitter Kit's app credentials.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String consumerKey;

    /**
     * The consumer secret is ignored here, unlike Twitter Kit.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
    }

    public String getConsumerKey() {
        return consumerKey;
    }
}
