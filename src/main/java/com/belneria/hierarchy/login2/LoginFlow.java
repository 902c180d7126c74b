/*
 * Routes an SDK login request by its numeric type to one of several paths: a cached pre-token
 * result, the default login page, a quick-login dialog, a third-party login screen, a replay of
 * the last stored login, or a direct suid, account or email login without a page. startLogin runs
 * its guards first (listener, login frequency, config, init readiness), then stores its arguments
 * in static fields so restartLogin can replay the same request later. saveLoginResult writes the
 * last login type and encrypted credentials to shared preferences, and quickLogin reads those same
 * keys back to choose a path. Listeners are told of thrown errors with code -1 and of empty
 * credentials with code -2 through Global.
 */
package com.belneria.hierarchy.login2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belneria.hierarchy.analytics.Analytics;
import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.config.ExtraKeys;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.feature.FeatureKey;
import com.belneria.hierarchy.feature.FeatureSwitch;
import com.belneria.hierarchy.http.ResultCallback;
import com.belneria.hierarchy.init.SdkInitState;
import com.belneria.hierarchy.login.LoginDialogs;
import com.belneria.hierarchy.login.LoginManager;
import com.belneria.hierarchy.model.ApiResponse;
import com.belneria.hierarchy.model.LoginResult2;
import com.belneria.hierarchy.account.HistoryUser;
import com.ralsatec.global.Config;
import com.ralsatec.global.HgActivity;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.ui.dialog.AccountCancellatingTipDialog;
import com.ralsatec.global.ui.dialog.EmailBindDialog;
import com.ralsatec.global.ui.dialog.LoginQuicklyDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginFlow {
    public static final String TAG = "hgsdk." + LoginFlow.class.getSimpleName();
    /**
     * Last arguments given to startLogin, written by saveLoginParams and read back by
     * restartLogin; because they are static, each new request overwrites the previous one.
     */
    public static Config config;
    public static int type;
    public static int loginType;
    public static OnResultListener loginListener;
    public static String[] loginArgs;

    /**
     * Type codes: 1 auto, 2 third-party, 3 quick dialog, 4 replay of the last login type, 5 and 6
     * password pages, 7 and 8 direct logins from otherParams. Types 1 and 3 that are not finished
     * early fall through to the default page, and any other code returns without calling the
     * listener.
     */
    public static void startLogin(Activity activity, OnResultListener listener, Config config,
                                  int type, int loginType, String[] otherParams) {
        ParamChecks.checkNotNull(activity, "activity");
        // The session call is skipped when either flag is set; the auto-call flag is cleared on
        // the next line, so it affects only this one call.
        if (!CommonUtils.isRunLoginFirst() && !ConstantUtils.sdkAutoCallLogin) {
            DataAnalyzeUtils.mCSessionPlus(activity, false);
        }
        ConstantUtils.sdkAutoCallLogin = false;
        try {
            if (listener == null) {
                Analytics.logEvent(activity, "g_l_", "null__return",
                        "a_r", "onLoginListener is null.");
                Log.d(TAG, "onLoginListener is null ...return");
                return;
            }
            // Also true when config is null or lacks gameId, productCode or productKey, because
            // isLoginTooOften checks both; the listener is not called in this case.
            if (isLoginTooOften(config)) {
                Log.d(TAG, "login PThe interval between two logins is less than 0.5s.");
                Analytics.logEvent(activity, "g_l_", "invalid__reject",
                        "a_r", "Login too often.");
                return;
            }
            // restartLogin replays the saved request only after this mark has been set.
            FeatureSwitch.getInstance().mark(FeatureKey.START_LOGIN);
            DataAnalyzeUtils.cpClickLogin(activity);
            // Only auto and quick-dialog logins register the listener on Global here; the other
            // types pass it along their own path.
            if (type == 1 || type == 3) {
                Global.getInstance().setOnLoginListener(listener);
            }
            // Saved before the readiness check, so a request rejected below as not ready can still
            // be replayed by restartLogin.
            saveLoginParams(config, type, loginType, listener, otherParams);
            // Auto login (type 1) skips this gate. The not-ready dialog appears only when init has
            // started but its Config step is unfinished; otherwise the request ends silently.
            if (!SdkInitState.isReady() && type != 1) {
                Logger.d("Not ready yet.");
                Analytics.logEvent(activity, "g_l_", "init__cancel",
                        "a_r", "Not ready yet.");
                if (SdkInitState.isStepDone(SdkInitState.InitStep.Start)
                        && !SdkInitState.isStepDone(SdkInitState.InitStep.Config)) {
                    LoginDialogs.handleNotReady(activity, listener);
                }
                return;
            }
            if (type == 1) {
                //auto login
                if (tryPreTokenLogin(activity, listener)) return;
                prepareLoginContext(activity, listener);
            } else if (type == 2) {
                //third-party login
                prepareLoginContext(activity, listener);
                HgActivity.startWithThird(activity, 3, loginType);
                return;
            } else if (type == 3) {
                //quick login dialog
                prepareLoginContext(activity, listener);
                // The dialog is shown only when quick login is on and no last login type is
                // stored; otherwise control falls through to the default page.
                if (showQuickLoginDialog(activity)) return;
            } else {
                if (type == 4) {
                    //qk login with the last used login type
                    prepareLoginContext(activity, listener);
                    quickLogin(activity, config, listener);
                    return;
                }
                // Types 5 and 6 skip prepareLoginContext and register the listener on Global
                // through a page-specific setter before opening the page.
                if (type == 5) {
                    //suid password page
                    Global.getInstance().setApplicationContext(activity.getApplicationContext())
                            .setSuidPasswordListener(listener);
                    HgActivity.startWithType(activity, 7);
                    return;
                }

                if (type == 6) {
                    //account password page
                    Global.getInstance().setApplicationContext(activity.getApplicationContext())
                            .setAccountPasswordListener(listener);
                    HgActivity.startWithType(activity, 9);
                    return;

                }
                // Types 7 and 8 take the name from otherParams[0] and the password from
                // otherParams[1].
                if (type == 7) {
                    //no page account login
                    startLoginWithAccount(activity, listener, otherParams);
                    return;
                }
                if (type == 8) {
                    //no page suid login
                    startLoginWithSuid(activity, listener, otherParams);
                }
                // Type 8 and any unknown code end here; unknown codes get no listener callback.
                return;
            }
            // Reached only by types 1 and 3 when neither the pre-token path nor the quick dialog
            // handled the request.
            HgActivity.startWithType(activity, 0);
        } catch (Throwable e) {
            // Any throwable from the paths above reaches the listener with code -1 and the
            // exception message.
            Analytics.logError(activity, "g_l_", "auto_fail", e);
            if (listener != null) {
                Global.getInstance().notifyResult(listener, -1, e.getMessage());
            }
            Logger.e("startLogin Error:" + e.getMessage());
        }
    }

    public static void saveLoginParams(Config config, int type, int loginType, OnResultListener listener, String... otherParams) {
        LoginFlow.config = config;
        LoginFlow.type = type;
        LoginFlow.loginType = loginType;
        LoginFlow.loginListener = listener;
        loginArgs = otherParams;
    }

    /**
     * Returns true only when the dialog was shown. Example: with quick login on and no stored
     * type, the default -1 is read and the dialog opens; with a stored 6 it returns false. The
     * stored type is read only when quick login is enabled, so the analytics value is null
     * otherwise.
     */
    public static boolean showQuickLoginDialog(Activity activity) {
        int lastLoginType = -1;
        Global global = Global.getInstance();
        boolean showQk = global.isLoginQuickly();
        if (showQk) {
            lastLoginType = ConfigUtil.readConfigFromSharedPreferences(activity,
                    ExtraKeys.LAST_LOGIN_TYPE, -1);
        }
        boolean showDialog = showQk && lastLoginType == -1;
        Analytics.logEvent(activity, "g_l_", "auto", "a_inited",
                SdkInitState.isStepDone(SdkInitState.InitStep.Config), "a_qk", showQk,
                "a_su", lastLoginType == -1 ? null : lastLoginType, "a_show1", showDialog);
        if (showDialog) {
            DialogManager.show(activity, LoginQuicklyDialog.class);
            return true;
        }
        return false;
    }

    /**
     * Checks frequency first and validates config only when the login is not too frequent; true
     * means reject, for either reason.
     */
    public static boolean isLoginTooOften(Config config) {
        String message = LoginStateHelper.isTooFrequent(LoginStateHelper.Action.LOGIN) ? "invalid login time" :
                !isConfigValid(config) ? "invalid config" :
                        null;
        if (message != null) {
            Logger.e(message);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks gameId, productCode and productKey in that order and logs only the first empty one.
     */
    public static boolean isConfigValid(Config config) {
        if (config == null) {
            return false;
        }
        String message = StringUtils.isEmpty(config.getGameId()) ? "not config [gameId] param" :
                StringUtils.isEmpty(config.getProductCode()) ? "not config [productCode] param" :
                        StringUtils.isEmpty(config.getProductKey()) ? "not config [productKey] param" :
                                null;
        if (message != null) {
            Logger.e("mConfig", message);
            return false;
        }
        return true;
    }


    /**
     * Returns the first stored user flagged lastLogin, or null when the list is null or no user is
     * flagged.
     */
    public static HistoryUser findDefaultHistoryUser(Context context) {
        List<HistoryUser> userList = CommonUtils.getHistoryUserList(context);
        if (userList != null) {
            for (HistoryUser historyUser : userList) {
                if (historyUser.lastLogin) {
                    return historyUser;
                }
            }
        }
        return null;
    }

    /**
     * Argument order differs from startLogin (config before listener); the call is posted to the
     * main thread, so it returns before the login starts.
     */
    public static void startLoginOnMainThread(Activity activity, Config config, int type, int loginType,
                                              OnResultListener listener, String... otherParams) {
        CommonUtils.runOnMainThread(activity, () -> LoginFlow.startLogin(activity, listener, config, type, loginType, otherParams));
    }

    /**
     * Holds the activity and listener in static ConstantUtils fields and resets Global's login
     * state, clearing any unregistered login result.
     */
    public static void prepareLoginContext(Activity activity, OnResultListener listener) {
        ConstantUtils.sLoginContext = activity;
        ConstantUtils.sOnLoginListener = listener;
        Global.getInstance().resetForStartLogin(activity, listener).setUnRegLoginResult(null);
    }

    /**
     * Stores the suid under the current game id and the last login type; for email, 6 and 9 it
     * also stores the name and encrypted password under the keys quickLogin reads. Other types
     * store only the type, which quickLogin resolves through ThirdChannel.
     */
    public static void saveLoginResult(Context context, LoginResult2 loginResult) {
        ConfigUtil.saveLoginSuid(context, Global.getInstance().getGameId(), loginResult.getSuid());
        ConfigUtil.writeConfig2SharedPreferences(context, ExtraKeys.LAST_LOGIN_TYPE, loginResult.getUserType());
        if (loginResult.getUserType() == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            ConfigUtil.writeConfig2SharedPreferences(context, ExtraKeys.LAST_EMAIL, loginResult.getUsername());
            ConfigUtil.writeConfig2SharedPreferences(context, ExtraKeys.LAST_EMAIL_PASSWORD, AesCipher.encryptPassword(loginResult.getPassword()));
        } else if (loginResult.getUserType() == 6) {
            ConfigUtil.writeConfig2SharedPreferences(context, ExtraKeys.LAST_SUID, loginResult.getSuid());
            ConfigUtil.writeConfig2SharedPreferences(context, ExtraKeys.LAST_SUID_PASSWORD, AesCipher.encryptPassword(loginResult.getPassword()));
        } else if (loginResult.getUserType() == 9) {
            ConfigUtil.writeConfig2SharedPreferences(context, ExtraKeys.LAST_ACCOUNT, loginResult.getUsername());
            ConfigUtil.writeConfig2SharedPreferences(context, ExtraKeys.LAST_ACCOUNT_PASSWORD, AesCipher.encryptPassword(loginResult.getPassword()));
        }
    }


    public static boolean hasNoLoginResult() {
        return Global.getInstance().getLoginResult() == null;

    }

    /**
     * Returns false only when there is no pre token or no cached result, so the caller shows the
     * login page; every other path handles the login and returns true.
     */
    public static boolean tryPreTokenLogin(Activity activity, OnResultListener listener) {
        Global global = Global.getInstance();
        LoginResult2 loginResult = global.getLoginResult();
        if (!global.hasPreToken() || loginResult == null) {
            return false;
        }
        Log.d(TAG, "pre...call");
        // A bind state of 0 counts as unbound only when Global forces email binding.
        boolean needBind = global.isForceBindEmail()
                && loginResult.getBindEmailState() == 0;
        if (loginResult.isAccountCancelling()) {
            DialogManager.Params<String, Object> builder = DialogManager.newParams()
                    .put("global_login_result", loginResult);
            // Builds the step chain for the cancelling-account dialog: with binding needed, the
            // next step is bind email and the one after is finish login; without it, the next step
            // is finish login.
            String extraKey = ExtraKeys.KEY_NEXT_STEP;
            if (needBind) {
                builder.put(extraKey, ExtraKeys.STEP_BIND_EMAIL);
                extraKey = ExtraKeys.KEY_AFTER_NEXT_STEP;
            }
            builder.put(extraKey, ExtraKeys.STEP_FINISH_LOGIN);
            DialogManager.show(activity, AccountCancellatingTipDialog.class, builder);
            return true;
        } else if (needBind) {
            DialogManager.show(activity, EmailBindDialog.class,
                    DialogManager.newParams()
                            .put("key_overlay", true)
                            .put(ExtraKeys.KEY_NEXT_STEP, ExtraKeys.STEP_FINISH_LOGIN)
                            .put(ExtraKeys.KEY_FORCE_BIND, true)
            );
            return true;
        }
        // State 0 marks success; the extras carry the cached user's suid, token, type and
        // first-login flag to the listener.
        Intent intent = new Intent();
        intent.putExtra("state", 0);
        intent.putExtra("uid", loginResult.getSuid());
        intent.putExtra("token", loginResult.getAccessToken());
        intent.putExtra("userType", loginResult.getUserType());
        intent.putExtra("firstLogin", loginResult.isFirstLogin());
        global.updateLoginUserCache();
        DataAnalyzeUtils.loginUserAccount(activity, "1",
                ThirdChannel.getLoginType(loginResult.getUserType()), "0", "1", "success");
        global.noticeLoginResult(listener, intent);
        return true;
    }


    /**
     * context must be an Activity, since it is cast. The frequency guard is reset first so the
     * replay is not rejected as a login following too soon after the last one.
     */
    public static void restartLogin(Context context) {
        if (FeatureSwitch.getInstance().isMarked(FeatureKey.START_LOGIN)) {
            Log.d(TAG, "reStartLogin:");
            LoginStateHelper.reset(LoginStateHelper.Action.LOGIN);
            startLoginOnMainThread((Activity) context, config, type, loginType, loginListener, loginArgs);
        }
    }

    /**
     * Skips the request once the "register" preference is 1; that flag is written only on success,
     * so a failed request is sent again on the next call.
     */
    public static void registerDevice(final Context context) {
        try {
            int register = ConfigUtil.readConfigFromSharedPreferences(context, "register", 0);
            if (register == 1) {
                return;
            }

            // The request carries no parameters.
            HashMap<String, Object> map = new HashMap<>();
            NetworkClient.request(context, ApiConfig.ApiEndpoint.DEVICE_REGISTER.getUrl(),
                    map, new ResultCallback<ApiResponse>() {
                        @Override
                        public ApiResponse getResponseResultObject() {
                            return new ApiResponse();
                        }

                        @Override
                        public void onSuccess(ApiResponse resultObject, boolean cacheValid) {
                            ConfigUtil.writeConfig2SharedPreferences(context, "register", 1);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                        }
                    });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * otherParams must hold at least two entries; fewer, or a null array, throws inside the try
     * and reaches the listener as -1. Empty values give -2 with an enter-ID or enter-password
     * message.
     */
    public static void startLoginWithSuid(Activity activity, OnResultListener listener,
                                          String... otherParams) {
        try {
            String suid = otherParams[0];
            String password = otherParams[1];
            if (TextUtils.isEmpty(suid)) {
                Log.d(TAG, "suid name is null..return");
                Global.getInstance().notifyResult(listener, -2,
                        ErrorCode.SUID_ENTER_ID.getMessage(activity));
                return;
            } else if (TextUtils.isEmpty(password)) {
                Log.d(TAG, "suid password is null..return");
                Global.getInstance().notifyResult(listener, -2,
                        ErrorCode.SUID_ENTER_PASSWORD.getMessage(activity));
                return;
            }
            // When the caller is not an HgActivity, it is recorded as the login context before the
            // request is made.
            if (!(activity instanceof HgActivity)) {
                ConstantUtils.sLoginContext = activity;
            }
            LoginManager.loginWithUsername(activity, suid, password, listener);
        } catch (Exception e) {
            Analytics.logError(activity, "g_l_", "suid_fail", e);
            if (listener != null) {
                Global.getInstance().notifyResult(listener, -1, e.getMessage());
            }
            Logger.e("startLoginWithSuid Error:" + e.getMessage());
        }
    }

    /**
     * Same checks and error codes as startLoginWithSuid, but it logs in through
     * LoginManager.loginWithAccount and catches any Throwable.
     */
    public static void startLoginWithAccount(Activity activity, OnResultListener listener,
                                             String... otherParams) {
        try {
            String account = otherParams[0];
            String password = otherParams[1];
            if (TextUtils.isEmpty(account)) {
                Log.d(TAG, "account name is null..return");
                Global.getInstance().notifyResult(listener, -2,
                        ErrorCode.SUID_ENTER_ID.getMessage(activity));
                return;
            } else if (TextUtils.isEmpty(password)) {
                Log.d(TAG, "account password is null..return");
                Global.getInstance().notifyResult(listener, -2,
                        ErrorCode.SUID_ENTER_PASSWORD.getMessage(activity));
                return;
            }
            if (!(activity instanceof HgActivity)) {
                ConstantUtils.sLoginContext = activity;
            }
            LoginManager.loginWithAccount(activity, account, password, listener);
        } catch (Throwable e) {
            Analytics.logError(activity, "g_l_", "account_fail", e);
            if (listener != null) {
                Global.getInstance().notifyResult(listener, -1, e.getMessage());
            }
            Logger.e("startLoginWithAccount Error:" + e.getMessage());
        }
    }

    /**
     * Same checks as the account variant, reusing the suid error messages, and logs in through
     * LoginManager.loginWithEmail.
     */
    public static void startLoginWithEmail(Activity activity, OnResultListener listener,
                                           String... otherParams) {
        try {
            String account = otherParams[0];
            String password = otherParams[1];
            if (TextUtils.isEmpty(account)) {
                Log.d(TAG, "account name is null..return");
                Global.getInstance().notifyResult(listener, -2,
                        ErrorCode.SUID_ENTER_ID.getMessage(activity));
                return;
            } else if (TextUtils.isEmpty(password)) {
                Log.d(TAG, "account password is null..return");
                Global.getInstance().notifyResult(listener, -2,
                        ErrorCode.SUID_ENTER_PASSWORD.getMessage(activity));
                return;
            }
            if (!(activity instanceof HgActivity)) {
                ConstantUtils.sLoginContext = activity;
            }
            LoginManager.loginWithEmail(activity, account, password, listener);
        } catch (Throwable e) {
            Analytics.logError(activity, "g_l_", "account_fail", e);
            if (listener != null) {
                Global.getInstance().notifyResult(listener, -1, e.getMessage());
            }
            Logger.e("startLoginWithAccount Error:" + e.getMessage());
        }
    }

    /**
     * Replays the last stored login. Types 6, 9 and email use the saved name and decrypted
     * password from saveLoginResult; any other type that ThirdChannel.create recognizes goes back
     * through startLogin as a third-party login.
     */
    public static void quickLogin(Activity activity, Config config, OnResultListener listener) {
        // With no stored type, the tourist value is used as the default.
        int lastLoginType = ConfigUtil.readConfigFromSharedPreferences(activity,
                ExtraKeys.LAST_LOGIN_TYPE, ThirdChannel.TOURIST.getValueInt());
        Log.d(TAG, "quickLogin...lgk:" + lastLoginType);
        if (lastLoginType == 6) {
            Log.d(TAG, "quickLogin...if suid");
            startLoginWithSuid(activity, listener, ConfigUtil.readConfigFromSharedPreferences(activity,
                    ExtraKeys.LAST_SUID), AesCipher.decryptPassword(ConfigUtil.readConfigFromSharedPreferences(activity, ExtraKeys.LAST_SUID_PASSWORD)));
        } else if (lastLoginType == 9) {
            Log.d(TAG, "startTouristLogin...if account");
            startLoginWithAccount(activity, listener, ConfigUtil.readConfigFromSharedPreferences(activity,
                    ExtraKeys.LAST_ACCOUNT), AesCipher.decryptPassword(ConfigUtil.readConfigFromSharedPreferences(activity, ExtraKeys.LAST_ACCOUNT_PASSWORD)));
        } else if (lastLoginType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            Log.d(TAG, "startTouristLogin...if account");
            startLoginWithEmail(activity, listener, ConfigUtil.readConfigFromSharedPreferences(activity,
                    ExtraKeys.LAST_EMAIL), AesCipher.decryptPassword(ConfigUtil.readConfigFromSharedPreferences(activity, ExtraKeys.LAST_EMAIL_PASSWORD)));
        } else {
            ThirdChannel thirdChannel = ThirdChannel.create(lastLoginType);
            if (thirdChannel != null) {
                Log.d(TAG, "quickLogin...if " + thirdChannel.name());
                // The frequency state is cleared before re-entering startLogin, which checks it
                // before anything else.
                LoginStateHelper.reset(LoginStateHelper.Action.LOGIN);
                startLoginOnMainThread(activity, config, 2, lastLoginType,
                        listener);
            } else {
                // An unrecognized type only logs, and the listener is not called.
                Log.d(TAG, "quickLogin...else");
            }
        }
    }

    /**
     * Joins the enabled login names with commas in a fixed order. Example: with only Google and
     * email on, the result is "google,email"; with none on, it is an empty string.
     */
    public static String getShowLoginTypes() {
        Global global = Global.getInstance();
        List<String> showLoginTypes = new ArrayList<>();
        if (global.isShowGp()) {
            showLoginTypes.add("google");
        }
        if (global.isShowFb()) {
            showLoginTypes.add("facebook");
        }
        if (global.isShowTwitter()) {
            showLoginTypes.add("twitter");
        }
        if (global.isShowLine()) {
            showLoginTypes.add("line");
        }
        if (global.isShowHmsLogin()) {
            showLoginTypes.add("hms");
        }
        if (global.isShowOPPOLogin()) {
            showLoginTypes.add("oppo");
        }
        if (global.isShowAccount()) {
            showLoginTypes.add("account");
        }
        if (global.isShowQk()) {
            showLoginTypes.add("tourist");
        }
        if (global.isShowGameWith()) {
            showLoginTypes.add("gamewith");
        }
        if (global.isShowEmailLogin()) {
            showLoginTypes.add("email");
        }
        return TextUtils.join(",", showLoginTypes);
    }
}
