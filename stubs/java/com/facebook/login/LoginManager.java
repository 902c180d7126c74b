// Stand-in for Facebook login: opens Facebook's login page (standin.SignIns) for a result with the app id and the
// permissions asked; the result reaches the callback registered for the CallbackManager that receives it.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import standin.SignIns;

public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();
    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new HashMap<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(SignIns.page(activity, "facebook",
                "app " + FacebookSdk.getApplicationId() + " permissions " + permissions), REQUEST_CODE);
    }

    /** A Facebook login result reaching a CallbackManager; false for other results. */
    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        SignIns.Account account = SignIns.fromResult(data);
        if (account == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(account.token, account.id)));
        }
        return true;
    }
}
