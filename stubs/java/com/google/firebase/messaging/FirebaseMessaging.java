// Stand-in for Firebase Cloud Messaging's entry point (the push service is not part of this
// project): it keeps the last token the push service handed to the app.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    static volatile String token;

    /** Needs the default FirebaseApp, as Firebase does. */
    public static FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enabled) {
    }

    /** The kept token; fails while the push service has handed none. */
    public Task<String> getToken() {
        String t = token;
        return t != null ? Task.forResult(t) : Task.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
