/*
 * Signs in with Google Sign-In and asks for an ID token for the server client id taken from the
 * manifest map in init. login stores the listener and starts the sign-in activity under
 * REQUEST_CODE. The host must forward onActivityResult, which reads the signed-in account and
 * reports success, cancel or failure. Results carrying any other request code, and results that
 * arrive before any login, are ignored.
 */
package com.ralsatec.global.third.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;

import java.util.Map;

/** Google login: Google sign-in with an id token for the game's server client id (setting GOOGLE_CLIENT_ID). */
public class ThirdGoogle extends BaseThird {
    /**
     * Marks this sign-in's activity result, so onActivityResult can skip results meant for others.
     */
    private static final int REQUEST_CODE = 9001;
    private String mClientId;
    private OnLoginListener mLoginListener;

    public ThirdGoogle(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.GOOGLE;
    }

    @Override
    public void init(Map<String, Object> manifest) {
        // Must run before login, or the ID token is requested for a null client id.
        mClientId = (String) manifest.get("GOOGLE_CLIENT_ID");
    }

    @Override
    public void login(OnLoginListener listener) {
        // Kept because the result comes back later, through onActivityResult and not through a
        // callback.
        mLoginListener = listener;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mClientId)
                .build();
        mActivity.startActivityForResult(GoogleSignIn.getClient(mActivity, options).getSignInIntent(), REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || mLoginListener == null) {
            return;
        }
        try {
            // getResult(ApiException.class) throws the sign-in's ApiException on failure, and the
            // catch below sorts it into cancel or failure.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            LoginResult result = new LoginResult(getChannel());
            // The ID token, not an OAuth access token, goes into the access token field.
            result.setAccessToken(account.getIdToken());
            result.setOpenId(account.getId());
            result.setUsername(account.getDisplayName());
            mLoginListener.onLoginSucceed(getChannel(), result);
        } catch (ApiException e) {
            // Only the cancelled status counts as a cancel; every other status is reported as a
            // failure with the exception's message.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                mLoginListener.onLoginCancel(getChannel());
            } else {
                mLoginListener.onLoginFailed(getChannel(), e.getMessage());
            }
        }
    }
}
