package com.ralsatec.global.utils;

import android.content.Context;

import com.ralsatec.global.OnResultListener;

/**
 * Process-wide login flags and constants of the account SDK.
 */
public class ConstantUtils {
    /** Key of the AES cipher that protects the cached third-party tokens in the prefs. */
    public static final String AES_ENC_KEY = "hgsdk.token.key1";

    /** Set when the game logged out through the SDK; stops the next login page from logging in silently. */
    public static boolean hasInvokeSdkLogout = false;
    /** True while the login page runs the cached-user auto login. */
    public static boolean sIsAutoLogin = false;
    /** Set by the SDK's own screens before they call a login, so it is not counted as a game click. */
    public static boolean sdkAutoCallLogin = false;
    /** Login type the user last tapped on a login page. */
    public static int sClickedLoginType = -1;
    /** Activity and listener of the login in progress. */
    public static Context sLoginContext;
    public static OnResultListener sOnLoginListener;
}
