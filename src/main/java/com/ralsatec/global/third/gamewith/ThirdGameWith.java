/*
 * Wraps the GameWith SDK login. init must run first to set up the SDK with the client id from the
 * manifest map. login then maps the SDK's success, cancel and error callbacks one to one onto the
 * OnLoginListener.
 */
package com.ralsatec.global.third.gamewith;

import android.app.Activity;

import com.gamewith.sdk.GameWith;
import com.gamewith.sdk.GameWithLoginCallback;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;

import java.util.Map;

/** GameWith login (setting GAMEWITH_CLIENT_ID). */
public class ThirdGameWith extends BaseThird {

    public ThirdGameWith(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.GAMEWITH;
    }

    @Override
    public void init(Map<String, Object> manifest) {
        // The value under GAMEWITH_CLIENT_ID is cast to String, so a value of another type throws
        // ClassCastException here.
        GameWith.init(mActivity, (String) manifest.get("GAMEWITH_CLIENT_ID"));
    }

    @Override
    public void login(final OnLoginListener listener) {
        GameWith.login(mActivity, new GameWithLoginCallback() {
            @Override
            public void onSuccess(String userId, String userName, String accessToken) {
                // The SDK supplies the user id, name and token directly, so no further request is
                // needed.
                LoginResult result = new LoginResult(getChannel());
                result.setAccessToken(accessToken);
                result.setOpenId(userId);
                result.setUsername(userName);
                listener.onLoginSucceed(getChannel(), result);
            }

            @Override
            public void onCancel() {
                listener.onLoginCancel(getChannel());
            }

            @Override
            public void onError(String message) {
                listener.onLoginFailed(getChannel(), message);
            }
        });
    }
}
