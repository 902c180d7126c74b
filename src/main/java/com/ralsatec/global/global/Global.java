package com.ralsatec.global.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belneria.hierarchy.account.HistoryUser;
import com.belneria.hierarchy.login.LoginManager;
import com.belneria.hierarchy.login2.AesCipher;
import com.belneria.hierarchy.login2.CacheStore;
import com.belneria.hierarchy.model.LoginResult2;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The account SDK's state for this run: the application context, the game id, and what the
 * server's init config turned on (login ways, features, help contacts, agreement pages); the
 * login in progress (its listeners, result, pre-token) and the notices that hand results to them.
 */
public class Global {
    private static final String TAG = "hgsdk.Global";
    private static final Global INSTANCE = new Global();

    private Context applicationContext;
    private String gameId;
    private String helpTell;
    private String helpEmail;
    private String fbFansPage;
    private String userAgrUrl;
    private String privacyAgrUrl;
    private String ruleAgrUrl;
    private String logoutUrl;
    private boolean showFb;
    private boolean showGp;
    private boolean showPlayGame;
    private boolean showVKID;
    private boolean showGameWith;
    private boolean showEmailLogin;
    private boolean enableUnbind;
    private boolean showQk;
    private boolean showTwitter;
    private boolean showLine;
    private boolean showHmsLogin;
    private boolean showOPPOLogin;
    private boolean showUname;
    private boolean showLoginBind;
    private boolean showLoginSwitch;
    private boolean showAccount;
    private boolean showRegister;
    private boolean showHelpDialog;
    private boolean showProtocol;
    private boolean loginQuickly;
    private boolean forceBindEmail;
    private boolean showMailBindCenter;
    private boolean showTouristButton;

    /** The game's login listener (the SDK's login call), told how the login page ended. */
    private OnResultListener onLoginListener;
    /** The listener of the login call now running, told by the login calls of the server. */
    private OnResultListener startLoginListener;
    private OnResultListener accountPasswordListener;
    private OnResultListener suidPasswordListener;
    private OnResultListener onBindEmailListener;
    private OnResultListener onBindListener;
    private Intent bindResult;
    /** The login result of this run: the SDK account the game is logged in with. */
    private LoginResult2 loginResult;
    /** The last result of the SDK's own account/e-mail/suid login. */
    private LoginResult2 ourLoginResult;
    private String preToken;
    /** A third-party login whose account is not registered yet, kept until it is. */
    private LoginResult unRegLoginResult;
    private boolean loginClose;
    private HashMap<String, Object> protocolMap;
    private HashMap<String, Boolean> protocolStateMap;
    private OnResultListener onPayListener;
    /** Told whether the user left an account being deleted to its deletion (0) or kept it (-1). */
    private OnResultListener onAccountDeleteListener;

    public static Global getInstance() {
        return INSTANCE;
    }

    public Global setApplicationContext(Context context) {
        this.applicationContext = context;
        return this;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public Global setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public String getGameId() {
        return gameId;
    }

    public void setHelpTell(String helpTell) {
        this.helpTell = helpTell;
    }

    public String getHelpTell() {
        return helpTell;
    }

    public void setHelpEmail(String helpEmail) {
        this.helpEmail = helpEmail;
    }

    public String getHelpEmail() {
        return helpEmail;
    }

    public void setFbFansPage(String fbFansPage) {
        this.fbFansPage = fbFansPage;
    }

    public void setUserAgrUrl(String userAgrUrl) {
        this.userAgrUrl = userAgrUrl;
    }

    public String getUserAgrUrl() {
        return userAgrUrl;
    }

    public void setPrivacyAgrUrl(String privacyAgrUrl) {
        this.privacyAgrUrl = privacyAgrUrl;
    }

    public void setRuleAgrUrl(String ruleAgrUrl) {
        this.ruleAgrUrl = ruleAgrUrl;
    }

    public void setLogoutUrl(String logoutUrl) {
        this.logoutUrl = logoutUrl;
    }

    public void setShowFb(boolean showFb) {
        this.showFb = showFb;
    }

    public boolean isShowFb() {
        return showFb;
    }

    public void setShowGp(boolean showGp) {
        this.showGp = showGp;
    }

    public boolean isShowGp() {
        return showGp;
    }

    public void setShowPlayGame(boolean showPlayGame) {
        this.showPlayGame = showPlayGame;
    }

    public boolean isShowPlayGame() {
        return showPlayGame;
    }

    public void setShowVKID(boolean showVKID) {
        this.showVKID = showVKID;
    }

    public boolean isShowVKID() {
        return showVKID;
    }

    public void setShowGameWith(boolean showGameWith) {
        this.showGameWith = showGameWith;
    }

    public boolean isShowGameWith() {
        return showGameWith;
    }

    public void setShowEmailLogin(boolean showEmailLogin) {
        this.showEmailLogin = showEmailLogin;
    }

    public boolean isShowEmailLogin() {
        return showEmailLogin;
    }

    public void setEnableUnbind(boolean enableUnbind) {
        this.enableUnbind = enableUnbind;
    }

    public void setShowQk(boolean showQk) {
        this.showQk = showQk;
    }

    public boolean isShowQk() {
        return showQk;
    }

    public void setShowTwitter(boolean showTwitter) {
        this.showTwitter = showTwitter;
    }

    public boolean isShowTwitter() {
        return showTwitter;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowHmsLogin(boolean showHmsLogin) {
        this.showHmsLogin = showHmsLogin;
    }

    public boolean isShowHmsLogin() {
        return showHmsLogin;
    }

    public void setShowOPPOLogin(boolean showOPPOLogin) {
        this.showOPPOLogin = showOPPOLogin;
    }

    public boolean isShowOPPOLogin() {
        return showOPPOLogin;
    }

    public void setShowUname(boolean showUname) {
        this.showUname = showUname;
    }

    public boolean isShowUname() {
        return showUname;
    }

    public void setShowLoginBind(boolean showLoginBind) {
        this.showLoginBind = showLoginBind;
    }

    public void setShowLoginSwitch(boolean showLoginSwitch) {
        this.showLoginSwitch = showLoginSwitch;
    }

    public void setShowAccount(boolean showAccount) {
        this.showAccount = showAccount;
    }

    public boolean isShowAccount() {
        return showAccount;
    }

    public void setShowRegister(boolean showRegister) {
        this.showRegister = showRegister;
    }

    public void setShowHelpDialog(boolean showHelpDialog) {
        this.showHelpDialog = showHelpDialog;
    }

    public boolean isShowHelpDialog() {
        return showHelpDialog;
    }

    public void setShowProtocol(boolean showProtocol) {
        this.showProtocol = showProtocol;
    }

    public void setLoginQuickly(boolean loginQuickly) {
        this.loginQuickly = loginQuickly;
    }

    public boolean isLoginQuickly() {
        return loginQuickly;
    }

    public void setForceBindEmail(boolean forceBindEmail) {
        this.forceBindEmail = forceBindEmail;
    }

    public boolean isForceBindEmail() {
        return forceBindEmail;
    }

    public void setShowMailBindCenter(boolean showMailBindCenter) {
        this.showMailBindCenter = showMailBindCenter;
    }

    /** Always offer the guest way, even after a third-party login hid it; not set by this init config. */
    public boolean isShowTouristButton() {
        return showTouristButton;
    }

    // ---------------------------------------------------------------- the login in progress

    /** A login call starts: the old result and close flag are dropped and the listener is its. */
    public Global resetForStartLogin(Activity activity, OnResultListener listener) {
        setApplicationContext(activity.getApplicationContext());
        startLoginListener = listener;
        loginResult = null;
        loginClose = false;
        return this;
    }

    public void setOnLoginListener(OnResultListener listener) {
        onLoginListener = listener;
    }

    public Global setAccountPasswordListener(OnResultListener listener) {
        accountPasswordListener = listener;
        return this;
    }

    public Global setSuidPasswordListener(OnResultListener listener) {
        suidPasswordListener = listener;
        return this;
    }

    /** The bind call's listener: told the bind result (noticeBindResult). */
    public void setOnBindListener(OnResultListener listener) {
        onBindListener = listener;
    }

    public OnResultListener getOnBindEmailListener() {
        return onBindEmailListener;
    }

    public void setLoginResult(LoginResult2 loginResult) {
        this.loginResult = loginResult;
    }

    public LoginResult2 getLoginResult() {
        return loginResult;
    }

    public void setOurLoginResult(LoginResult2 ourLoginResult) {
        this.ourLoginResult = ourLoginResult;
    }

    public LoginResult2 getOurLoginResult() {
        return ourLoginResult;
    }

    /** A bind changed the account: the bind's result (with its third-party extra) becomes the login result. */
    public void updateLoginResult(LoginResult2 result, String extraJson) {
        result.setExtraInfo(extraJson);
        loginResult = result;
    }

    public boolean isLogin() {
        return loginResult != null;
    }

    public void setPreToken(String preToken) {
        this.preToken = preToken;
    }

    public boolean hasPreToken() {
        return preToken != null && preToken.length() > 0;
    }

    public void setUnRegLoginResult(LoginResult result) {
        unRegLoginResult = result;
    }

    public LoginResult getUnRegLoginResult() {
        return unRegLoginResult;
    }

    /** The user closed the login page before logging in. */
    public void setIsLoginClose() {
        loginClose = true;
    }

    public boolean isLoginClose() {
        return loginClose;
    }

    public void setProtocolMap(HashMap<String, Object> protocolMap) {
        this.protocolMap = protocolMap;
    }

    public void setProtocolStateMap(HashMap<String, Boolean> protocolStateMap) {
        this.protocolStateMap = protocolStateMap;
    }

    /**
     * Puts the logged-in account first in the device's account list ("loginSwitchAccount") as the
     * last and current login, with what a later silent login needs (name, password, third token).
     */
    public void updateLoginUserCache() {
        LoginResult2 result = loginResult;
        if (result == null || applicationContext == null) {
            return;
        }
        ArrayList<HistoryUser> users = CommonUtils.getHistoryUserList(applicationContext);
        if (users == null) {
            users = new ArrayList<>();
        }
        HistoryUser user = null;
        for (HistoryUser item : users) {
            if (item.suid != null && item.suid.equals(result.getSuid())) {
                user = item;
            }
            item.lastLogin = false;
            item.currentFlag = false;
        }
        if (user == null) {
            user = new HistoryUser();
            user.suid = result.getSuid();
        }
        users.remove(user);
        users.add(0, user);
        user.loginType = result.getUserType();
        user.username = result.getUsername();
        user.password = AesCipher.encryptPassword(result.getPassword());
        LoginResult third = result.getThirdResult();
        user.token = third == null ? null : third.getAccessToken();
        user.openId = third == null ? null : third.getOpenId();
        user.extra = result.getExtraInfo();
        user.lastLoginTime = System.currentTimeMillis();
        user.lastLogin = true;
        user.currentFlag = true;
        CacheStore.getInstance(applicationContext).putObject("loginSwitchAccount", users);
    }

    // ---------------------------------------------------------------- notices

    /** The login result as the login listener gets it (state 0, or 3 when the ID is to be verified). */
    private Intent loginIntent(int state, String msg) {
        Intent intent = new Intent();
        intent.putExtra(OnResultListener.K_STATUS, state);
        intent.putExtra(OnResultListener.K_MSG, msg);
        if (loginResult != null && (state == OnResultListener.V_STATE_SUCCESS || state == 3)) {
            intent.putExtra(OnResultListener.K_RESULT_UID, loginResult.getSuid());
            intent.putExtra(OnResultListener.K_RESULT_TOKEN, loginResult.getAccessToken());
            intent.putExtra(OnResultListener.K_RESULT_USER_TYPE, loginResult.getUserType());
            intent.putExtra(OnResultListener.K_RESULT_PWD_STATE, loginResult.getPwdStatus());
            intent.putExtra(OnResultListener.K_FIRST_LOGIN, loginResult.isFirstLogin());
        }
        return intent;
    }

    /** Hands the login result to the game's login listener. */
    public void noticeLoginResult() {
        if (loginResult == null) {
            noticeLoginResultWithoutSuccess(OnResultListener.V_STATE_FAILED, null);
            return;
        }
        noticeLoginResult(onLoginListener, loginIntent(loginResult.needIdVerify() ? 3 : OnResultListener.V_STATE_SUCCESS,
                loginResult.getMsg()));
    }

    /** The running login call ended with the state: 0/3 carry the login result, others only msg. */
    public void noticeLoginResult(int state, String msg) {
        noticeLoginResult(startLoginListener, loginIntent(state, msg));
    }

    public void noticeLoginResult(OnResultListener listener, Intent intent) {
        if (listener != null) {
            listener.onResult(intent);
        }
    }

    /** The login page closed without a login (USER_REJECT) or for an unknown reason. */
    public void noticeLoginResultWithoutSuccess(int state, String msg) {
        notifyResult(onLoginListener, state, msg);
    }

    public void noticeAccountPasswordResult(Intent intent) {
        noticeLoginResult(accountPasswordListener, intent);
    }

    public void noticeSuidPasswordResult(Intent intent) {
        noticeLoginResult(suidPasswordListener, intent);
    }

    /** No game listener takes these two notices in this build: they are logged. */
    public void noticeLoginDialogShow(boolean show) {
        Logger.d(TAG, "login dialog " + (show ? "shown" : "closed"));
    }

    public void noticeOnPreTokenListener() {
        Logger.d(TAG, "pre-token ready");
    }

    /** Keeps a bind result for noticeBindResult(). */
    public void saveBindResult(int state, String msg, int userType) {
        bindResult = new Intent();
        bindResult.putExtra(OnResultListener.K_STATUS, state);
        bindResult.putExtra(OnResultListener.K_MSG, msg);
        bindResult.putExtra(OnResultListener.K_RESULT_USER_TYPE, userType);
    }

    /** Hands the kept bind result to the bind listener. */
    public void noticeBindResult() {
        if (bindResult != null) {
            noticeLoginResult(onBindListener, bindResult);
            bindResult = null;
        }
    }

    public void noticeBindResult(int state, String msg, int userType) {
        saveBindResult(state, msg, userType);
        noticeBindResult();
    }

    public void noticeResetResult(int state, String msg, OnResultListener listener) {
        notifyResult(listener, state, msg);
    }

    public void notifyResult(OnResultListener listener, int state, String msg) {
        LoginManager.notifyResult(listener, state, msg);
    }

    public void setOnPayListener(OnResultListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    /** Hands the pay result (state, msg, order) to the pay listener, once. */
    public void noticePayResult(int state, String msg, String order) {
        OnResultListener listener = onPayListener;
        onPayListener = null;
        if (listener != null) {
            listener.onResult(new Intent().putExtra(OnResultListener.K_STATUS, state)
                    .putExtra(OnResultListener.K_MSG, msg).putExtra(OnResultListener.K_RESULT_ORDER, order));
        }
    }

    public void setOnAccountDeleteListener(OnResultListener onAccountDeleteListener) {
        this.onAccountDeleteListener = onAccountDeleteListener;
    }

    public void noticeAccountDeleteResult(int state) {
        notifyResult(onAccountDeleteListener, state, null);
    }
}
