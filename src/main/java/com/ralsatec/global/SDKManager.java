package com.ralsatec.global;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;

import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.init.SdkInitState;
import com.belneria.hierarchy.login.LoginDialogs;
import com.belneria.hierarchy.login.LoginManager;
import com.belneria.hierarchy.login2.LoginFlow;
import com.belneria.hierarchy.model.InitConfig;
import com.belneria.hierarchy.model.LoginResult2;
import com.misaza.global.third.tweet.TweetComposerUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.utils.ConstantUtils;

import java.util.Map;

/**
 * The account SDK's entry: the channel starts it with the game's config, and its results come
 * back to the caller's OnResultListener as Intents (state, msg).
 */
public class SDKManager {
    private static volatile Config config;

    public static Config getConfig() {
        return config;
    }

    /**
     * Keeps the config, fetches and applies the init config, registers the device, then reports
     * success; a failed init config request reports failure with its message.
     */
    public static void init(final Activity activity, Config config, final OnResultListener listener) {
        SDKManager.config = config;
        Global.getInstance().setApplicationContext(activity.getApplicationContext()).setGameId(config.getGameId());
        ApiConfig.init(activity);
        Map<String, Object> settings = ThirdController.settings(activity);
        TweetComposerUtils.init(activity, (String) settings.get("TWITTER_KEY"), (String) settings.get("TWITTER_SECRET"));
        SdkInitState.markStep(SdkInitState.InitStep.Start);
        LoginDialogs.requestLoginList(activity, new LoginDialogs.LoginListCallback() {
            @Override
            public void onSuccess(InitConfig initConfig, boolean isApplied) {
                LoginFlow.registerDevice(activity);
                listener.onResult(new Intent().putExtra(OnResultListener.K_STATUS, OnResultListener.V_STATE_SUCCESS)
                        .putExtra(OnResultListener.K_MSG, initConfig.getMsg()));
            }

            @Override
            public void onFailure(int error, String msg) {
                listener.onResult(new Intent().putExtra(OnResultListener.K_STATUS, OnResultListener.V_STATE_FAILED)
                        .putExtra(OnResultListener.K_MSG, msg));
            }
        });
    }

    /**
     * The game's login (type 1): a pre-token login at once, else the login page (a cached user logs in
     * silently); with the init config's loginQuickly, type 3: the quick guest dialog if none logged in here yet.
     */
    public static void login(Activity activity, OnResultListener listener) {
        LoginFlow.startLogin(activity, listener, config, Global.getInstance().isLoginQuickly() ? 3 : 1, 0, null);
    }

    /** Opens the account/password page; its result goes to the listener. */
    public static void accountPasswordLogin(Activity activity, OnResultListener listener) {
        LoginFlow.startLogin(activity, listener, config, 6, 0, null);
    }

    /** Opens the SUID/password page (fromLoginPage: opened by the login page; the page is the same). */
    public static void suidLogin(Activity activity, boolean fromLoginPage, OnResultListener listener) {
        LoginFlow.startLogin(activity, listener, config, 5, 0, null);
    }

    /** Logs in with an account and password without a page. */
    public static void startLoginWithAccount(Activity activity, String account, String password, OnResultListener listener) {
        LoginFlow.startLogin(activity, listener, config, 7, 0, new String[]{account, password});
    }

    /** Logs in with a SUID and password without a page. */
    public static void startLoginWithSuid(Activity activity, String suid, String password, OnResultListener listener) {
        LoginFlow.startLogin(activity, listener, config, 8, 0, new String[]{suid, password});
    }

    /** Logs in with a third-party way (its ThirdChannel value). */
    public static void startLogin(Activity activity, int channelValue, OnResultListener listener) {
        LoginFlow.startLogin(activity, listener, config, 2, channelValue, null);
    }

    /** Shares text and an image to Twitter in the tweet composer; TweetReceiver tells how the upload went. */
    public static void openTWShare(Activity activity, String text, Bitmap bitmap) {
        TweetComposerUtils.shareTextImage(activity, text, bitmap);
    }

    /** The game activity's results: the Twitter share's sign-in answers here. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        TweetComposerUtils.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Ends the session: the login result and pre-token are dropped, and the next login page does
     * not log the cached account in silently. Without a login it reports failure.
     */
    public static void logout(Activity activity, OnResultListener listener) {
        Global global = Global.getInstance();
        if (!global.isLogin()) {
            global.notifyResult(listener, OnResultListener.V_STATE_FAILED, ErrorCode.LOGIN_FIRST.getMessage(activity));
            return;
        }
        global.setLoginResult(null);
        global.setOurLoginResult(null);
        global.setPreToken(null);
        ConstantUtils.hasInvokeSdkLogout = true;
        global.notifyResult(listener, OnResultListener.V_STATE_SUCCESS, null);
    }

    /**
     * Opens the switch-account page (the accounts of this device, or the login page without any);
     * its login result goes to the listener. A page left without a login keeps the login before.
     */
    public static void switchAccount(Activity activity, final OnResultListener listener) {
        final LoginResult2 before = Global.getInstance().getLoginResult();
        OnResultListener switchListener = new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                int state = data.getIntExtra(K_STATUS, V_STATE_FAILED);
                if (state != V_STATE_SUCCESS && state != V_STATE_CANCELLATION) {
                    Global.getInstance().setLoginResult(before);
                }
                listener.onResult(data);
            }
        };
        Global.getInstance().setOnLoginListener(switchListener);
        LoginFlow.prepareLoginContext(activity, switchListener);
        HgActivity.startWithType(activity, 10);
    }

    /**
     * Opens the pay screen for the order in data; the result comes to the listener as an Intent
     * (state, msg, order = the server's order number).
     */
    public static void startPay(Activity activity, Parcelable data, OnResultListener listener) {
        Global.getInstance().setOnPayListener(listener);
        HgActivity.startWithData(activity, 2, data);
    }

    /** Opens the bind screen of the logged-in account; the bind result goes to the listener when it closes. */
    public static void bindAccount(Activity activity, OnResultListener listener) {
        Global.getInstance().setOnBindListener(listener);
        HgActivity.startWithType(activity, 1);
    }

    /** Asks the server which ways the logged-in account is bound to (state, msg, bindState). */
    public static void queryBindState(Activity activity, OnResultListener listener) {
        LoginManager.queryBindState(activity, listener);
    }
}
