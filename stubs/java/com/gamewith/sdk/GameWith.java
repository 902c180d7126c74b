// Stand-in for the GameWith SDK (package assumed: the real SDK is not at hand): login with a GameWith account
// through GameWith's own screens (standin.SignIns) for the app's client id; the answer comes on the main thread.
package com.gamewith.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.SignIns;

public class GameWith {
    private static volatile String clientId;

    public static void init(Context context, String id) {
        clientId = id;
    }

    public static void login(Activity activity, final GameWithLoginCallback callback) {
        final SignIns.Account account = SignIns.signIn("gamewith", "client " + clientId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(account.id, account.name, account.token);
                }
            }
        });
    }
}
