/*
 * Static hub for the push token and the last error, guarded by LOCK, with a single
 * Firebase.Listener to notify. getHolder exposes the static methods through one lazily created
 * Holder. Tokens arrive through refreshToken's async completion or through the messaging service's
 * onNewToken. Both go through setToken, which notifies only when the token or error actually
 * changes. setListener replays the current token to a newly set listener. init, setAutoInitEnabled
 * and refreshToken record their failure messages in error directly, without notifying. Incoming
 * messages are relayed to the same listener.
 */
package com.ralsatec.global.firebase;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralsatec.global.protocol.Firebase;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

public class FirebaseUtil {
    protected static final String TAG = "hgsdk.firebase";
    protected static volatile Firebase.Holder holder;
    protected static volatile Firebase.Listener listener;
    protected static final Object LOCK = new Object();
    /**
     * Volatile so that getToken and lastError, which read without taking LOCK, still see the
     * latest writes.
     */
    protected static volatile String token;
    protected static volatile String error;

    public static Firebase.Holder getHolder() {
        synchronized (LOCK) {
            // Created once under LOCK; every later call returns the same instance.
            if (holder == null) {
                holder = new Firebase.Holder() {
                    @Override
                    public boolean init(Context context) {
                        return FirebaseUtil.init(context);
                    }

                    @Override
                    public boolean setAutoInitEnabled(boolean enabled) {
                        return FirebaseUtil.setAutoInitEnabled(enabled);
                    }

                    @Override
                    public boolean refreshToken() {
                        return FirebaseUtil.refreshToken();
                    }

                    @Override
                    public String getToken() {
                        return FirebaseUtil.getToken();
                    }

                    @Override
                    public String lastError() {
                        return FirebaseUtil.lastError();
                    }

                    @Override
                    public void setListener(Firebase.Listener l) {
                        FirebaseUtil.setListener(l);
                    }
                };
            }
            return holder;
        }
    }

    public static String getToken() {
        return token;
    }

    public static String lastError() {
        return error;
    }

    public static void setToken(String newToken, String error) {
        Logger.d(TAG, "setToken: token=" + newToken + ", error=" + error);
        Firebase.Listener l;
        synchronized (LOCK) {
            String oldToken = FirebaseUtil.token;
            String oldError = FirebaseUtil.error;
            // The state is updated only if the token or the error differs, comparing null-safely.
            // Old ("a", null) with new ("a", null) returns without a callback; new ("b", null)
            // stores the value and notifies.
            if (!(((newToken == null && oldToken == null) || (newToken != null && newToken.equals(oldToken))) && ((error == null && oldError == null) || (error != null && error.equals(oldError))))) {
                // The listener is read inside the lock but called outside it, so listener code
                // runs without blocking other threads that update the token.
                l = FirebaseUtil.listener;
                FirebaseUtil.token = newToken;
                FirebaseUtil.error = error;
            } else {
                return;
            }
        }
        if (l != null) {
            l.onToken(newToken, error);
        }
    }

    public static void setListener(Firebase.Listener l) {
        String token;
        String error;
        synchronized (LOCK) {
            // Setting the same listener again causes no replay; passing null clears the listener.
            if (l == FirebaseUtil.listener) {
                return;
            }
            token = getToken();
            error = lastError();
            FirebaseUtil.listener = l;
        }
        // The current state is replayed only when a token exists; the last error is passed along
        // with it.
        if (token != null && l != null) {
            l.onToken(token, error);
        }
    }

    public static boolean init(Context context) {
        try {
            FirebaseApp firebase = FirebaseApp.initializeApp(context);
            // A null app from initializeApp is treated as failure, just like a thrown error.
            return firebase != null;
        } catch (Throwable e) {
            Logger.w(TAG, "init failed:" + e.getMessage());
            synchronized (LOCK) {
                // Only error changes here; the token stays as it was and the listener is not
                // called.
                FirebaseUtil.error = e.getMessage();
            }
            return false;
        }
    }

    public static boolean isValid() {
        try {
            // Called only as a probe: success means the Firebase classes are present and a default
            // app can be fetched.
            FirebaseApp.getInstance();
            return true;
        } catch (NoClassDefFoundError e) {
            Logger.w(TAG, "check class:" + e.getMessage());
        } catch (ClassCastException e) {
            // try convert failed
            Logger.w(TAG, "check class:" + e.getMessage());
        }
        return false;
    }

    public static boolean setAutoInitEnabled(boolean enabled) {
        Logger.d(TAG, "setAutoInitEnabled:" + enabled);
        try {
            FirebaseMessaging.getInstance().setAutoInitEnabled(enabled);
            return true;
        } catch (Throwable e) {
            Logger.w(TAG, "setAutoInitEnabled failed:" + e.getMessage());
            synchronized (LOCK) {
                FirebaseUtil.error = e.getMessage();
            }
            return false;
        }
    }

    public static boolean refreshToken() {
        try {
            FirebaseOptions options = FirebaseApp.getInstance().getOptions();
            if (options != null) {
                Logger.d(TAG, "options appId=" + options.getApplicationId() + " projectId=" + options.getProjectId());
            }
            // Returns true once the request is registered; the token itself arrives later through
            // setToken.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    setToken(task.getResult(), null);
                } else {
                    Exception e = task.getException();
                    // On failure the token becomes null and the listener gets the message, or a
                    // fixed text if the task holds no exception.
                    setToken(null, e == null ? "get token failed." : e.getMessage());
                }
            });
            return true;
        } catch (Throwable e) {
            Logger.w(TAG, "refreshToken failed:" + e.getMessage());
            synchronized (LOCK) {
                FirebaseUtil.error = e.getMessage();
            }
            return false;
        }
    }

    public static void event(Context context) {
    }

    protected static void onMessageReceived(String from, Map<String, String> msg, Object msgSrc) {
        Firebase.Listener l;
        synchronized (LOCK) {
            // Only one listener is kept, so messages go to whichever listener is registered at the
            // moment they arrive.
            l = FirebaseUtil.listener;
        }
        if (l != null) {
            l.onMessageReceived(from, msg, msgSrc);
        }
    }
}
