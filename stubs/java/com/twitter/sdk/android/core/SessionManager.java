// Stand-in for Twitter Kit's session store (the active session only).
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private volatile T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }
}
