// Stand-in for Twitter Kit's core: holds the signed-in session.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    /**
     * Sessions live in memory only; Twitter Kit persists them.
     */
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    public static TwitterCore getInstance() {
        Twitter.authConfig();
        return INSTANCE;
    }

    public TwitterAuthConfig getAuthConfig() {
        return Twitter.authConfig();
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
