// Stand-in for Google sign-in: the account chooser's result becomes the signed-in account, a cancel the
// SIGN_IN_CANCELLED failure.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import standin.SignIns;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        SignIns.Account account = SignIns.fromResult(data);
        if (account == null) {
            return Task.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        // Sets the id token even without requestIdToken, unlike Google, which gives none then.
        return Task.forResult(new GoogleSignInAccount(account.id, account.name, account.token));
    }
}
