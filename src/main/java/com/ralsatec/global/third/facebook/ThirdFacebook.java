/*
 * Runs the Facebook SDK login with only the public_profile permission and turns its outcome into
 * OnLoginListener calls. login registers a callback on a fresh CallbackManager and only then
 * starts the login. The host activity must forward its onActivityResult here, which hands the
 * result to that manager so the callback fires. Success reports the access token and its user id;
 * cancel and error map to onLoginCancel and onLoginFailed.
 */
package com.ralsatec.global.third.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;

import java.util.Arrays;

/** Facebook login (public profile); its result comes back through the activity result. */
public class ThirdFacebook extends BaseThird {
    private CallbackManager mCallbackManager;

    public ThirdFacebook(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.FB;
    }

    @Override
    public void login(final OnLoginListener listener) {
        // Each login gets a new manager, and the callback is registered before the login starts,
        // so the result routed through onActivityResult reaches this call's listener.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                LoginResult result = new LoginResult(getChannel());
                result.setAccessToken(loginResult.getAccessToken().getToken());
                result.setOpenId(loginResult.getAccessToken().getUserId());
                listener.onLoginSucceed(getChannel(), result);
            }

            @Override
            public void onCancel() {
                listener.onLoginCancel(getChannel());
            }

            @Override
            public void onError(FacebookException error) {
                listener.onLoginFailed(getChannel(), error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before the first login there is no manager, and any activity result is ignored.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
