// Stand-in for Firebase's app object (Firebase is not part of this project): the one default app
// of the process, made from the options in the app's string resources.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    /** The default app, or null when the resources hold no google_app_id. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            FirebaseOptions options = FirebaseOptions.fromResource(context);
            if (options == null) return null;
            instance = new FirebaseApp(options);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return instance;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
