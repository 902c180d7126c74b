package com.ralsatec.global.global;

import android.content.Context;
import android.content.Intent;

import com.ralsatec.global.OnResultListener;

/**
 * The account SDK's state for this run: the application context, the game id, and what the
 * server's init config turned on (login ways, features, help contacts, agreement pages).
 */
public class Global {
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
    private OnResultListener onPayListener;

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
}
