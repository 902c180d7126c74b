// Stand-in for the OPPO game SDK: login through the OPPO game center (standin.SignIns) and the logged-in user's
// token and ssoid; results on the main thread. A cancelled login fails with code 1004.
package com.nearme.game.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nearme.game.sdk.callback.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SignIns;

public class GameCenterSDK {
    private static GameCenterSDK instance;
    private final String appSecret;
    private SignIns.Account user;

    private GameCenterSDK(String appSecret) {
        this.appSecret = appSecret;
    }

    public static void init(String appSecret, Context context) {
        instance = new GameCenterSDK(appSecret);
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    public void doLogin(Context context, final ApiCallback callback) {
        user = SignIns.signIn("oppo", "secret " + appSecret);
        post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    callback.onFailure("user cancelled login", 1004);
                } else {
                    callback.onSuccess("login success");
                }
            }
        });
    }

    public void doGetTokenAndSsoid(final ApiCallback callback) {
        final SignIns.Account current = user;
        post(new Runnable() {
            @Override
            public void run() {
                if (current == null) {
                    callback.onFailure("not logged in", 1010);
                    return;
                }
                try {
                    callback.onSuccess(new JSONObject().put("token", current.token).put("ssoid", current.id).toString());
                } catch (JSONException e) {
                    callback.onFailure(e.getMessage(), -1);
                }
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
