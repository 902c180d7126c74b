/*
 * Declares the contract an account provider fulfils: start a login from an Activity, reporting
 * through a login callback and a name callback; log out; and log off given a Context and an
 * integer type.
 */
package com.quaratia.fair.sdk.otherlogin.common.api.manager;

import android.app.Activity;
import android.content.Context;

import com.quaratia.fair.sdk.api.manager.callback.AuthNameCallback;
import com.quaratia.fair.sdk.api.manager.callback.LoginCallback;

public interface AccountManager {

    public void login(Activity activity, LoginCallback loginCallback, AuthNameCallback nameCallback);

    public void logout();

    public void logoff(Context ctx, int out_type);

}
