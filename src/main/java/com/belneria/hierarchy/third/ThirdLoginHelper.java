package com.belneria.hierarchy.third;

import android.app.Activity;

import com.belneria.hierarchy.login.LoginManager;

/** HgActivity's third-party login pages: type 3 logs in with a way, type 5 switches to an account of a way. */
public class ThirdLoginHelper {

    /** A cached token of the way first, then the way's own login. */
    public static void startLogin(Activity activity, int third) {
        LoginManager.loginWithUserType(activity, third);
    }

    /** Always through the way's own login, so another account can be chosen. */
    public static void startSwitchLogin(Activity activity, int third) {
        LoginManager.loginWithChannelType(activity, third);
    }
}
