// Stand-in for Google sign-in's client: its sign-in intent is Google's account chooser (standin.SignIns).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import standin.SignIns;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return SignIns.page(context, "google", "client " + options.serverClientId);
    }
}
