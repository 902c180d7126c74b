/*
 * Parses the server's init reply into plain strings, integer show-flags and a raw switches object,
 * after ApiResponse has read code and msg. parseJson overwrites every field on each call, and each
 * getter just returns the parsed value, so nothing is filled before parsing. Missing keys never
 * throw: strings become "", flags become 0 and switches becomes null.
 */
package com.belneria.hierarchy.model;

import org.json.JSONObject;

/**
 * The init config (login list) the server sends at init: help contacts, agreement pages, which
 * login ways and features to show (1 = on) and the feature switches.
 */
public class InitConfig extends ApiResponse {
    /**
     * These stay null only until parseJson runs; afterwards a missing key yields "" because
     * optString defaults to an empty string.
     */
    private String helpTell;
    private String email;
    private String fbFansPage;
    private String userAgrUrl;
    private String privacyAgrUrl;
    private String ruleAgrUrl;
    private String logoutUrl;
    private String userAgrName;
    private String priAgrName;
    /**
     * A flag holds the integer the server sent: {"showFb":1} gives 1, a quoted "1" also gives 1,
     * and a missing or non-numeric value gives 0, so an absent flag reads as off.
     */
    private int showFb;
    private int showGp;
    private int showPlayGame;
    private int showVKID;
    private int showGameWith;
    private int showEmailLogin;
    private int enableUnbind;
    private int showQk;
    private int showTwitter;
    private int showLine;
    private int showHmsLogin;
    private int showOPPOLogin;
    private int showUname;
    private int showLoginBind;
    private int showLoginSwitch;
    private int showAccount;
    private int showRegister;
    private int showHelpDialog;
    private int showProtocol;
    private int loginQuickly;
    private int forceBindEmail;
    private int showMailBindCenter;
    /**
     * Kept as the raw JSON object, so callers read the individual switches from it themselves.
     */
    private JSONObject switches;

    @Override
    public void parseJson(JSONObject json) {
        // Code and msg are read first and the rest is parsed whatever the code, so a reply whose
        // code is not 0 still fills these fields.
        super.parseJson(json);
        helpTell = json.optString("helpTell");
        email = json.optString("email");
        fbFansPage = json.optString("fbFansPage");
        userAgrUrl = json.optString("userAgrUrl");
        privacyAgrUrl = json.optString("privacyAgrUrl");
        ruleAgrUrl = json.optString("ruleAgrUrl");
        logoutUrl = json.optString("logoutUrl");
        userAgrName = json.optString("userAgrName");
        priAgrName = json.optString("priAgrName");
        showFb = json.optInt("showFb");
        showGp = json.optInt("showGp");
        showPlayGame = json.optInt("showPlayGame");
        showVKID = json.optInt("showVKID");
        showGameWith = json.optInt("showGameWith");
        showEmailLogin = json.optInt("showEmailLogin");
        enableUnbind = json.optInt("enableUnbind");
        showQk = json.optInt("showQk");
        showTwitter = json.optInt("showTwitter");
        showLine = json.optInt("showLine");
        showHmsLogin = json.optInt("showHmsLogin");
        showOPPOLogin = json.optInt("showOPPOLogin");
        showUname = json.optInt("showUname");
        showLoginBind = json.optInt("showLoginBind");
        showLoginSwitch = json.optInt("showLoginSwitch");
        showAccount = json.optInt("showAccount");
        showRegister = json.optInt("showRegister");
        showHelpDialog = json.optInt("showHelpDialog");
        showProtocol = json.optInt("showProtocol");
        loginQuickly = json.optInt("loginQuickly");
        forceBindEmail = json.optInt("forceBindEmail");
        showMailBindCenter = json.optInt("showMailBindCenter");
        // optJSONObject yields null, not an empty object, when the key is absent or holds a value
        // that is not an object.
        switches = json.optJSONObject("switches");
    }

    public String getHelpTell() {
        return helpTell;
    }

    public String getEmail() {
        return email;
    }

    public String getFbFansPage() {
        return fbFansPage;
    }

    /**
     * Empty, not null, when the reply had no userAgrUrl.
     */
    public String getUserAgrUrl() {
        return userAgrUrl;
    }

    public String getPrivacyAgrUrl() {
        return privacyAgrUrl;
    }

    public String getRuleAgrUrl() {
        return ruleAgrUrl;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }

    public String getUserAgrName() {
        return userAgrName;
    }

    public String getPriAgrName() {
        return priAgrName;
    }

    /**
     * 1 = on; a key the reply lacked also reads 0, the same as off.
     */
    public int getShowFb() {
        return showFb;
    }

    public int getShowGp() {
        return showGp;
    }

    public int getShowPlayGame() {
        return showPlayGame;
    }

    public int getShowVKID() {
        return showVKID;
    }

    public int getShowGameWith() {
        return showGameWith;
    }

    public int getShowEmailLogin() {
        return showEmailLogin;
    }

    public int getEnableUnbind() {
        return enableUnbind;
    }

    public int getShowQk() {
        return showQk;
    }

    public int getShowTwitter() {
        return showTwitter;
    }

    public int getShowLine() {
        return showLine;
    }

    public int getShowHmsLogin() {
        return showHmsLogin;
    }

    public int getShowOPPOLogin() {
        return showOPPOLogin;
    }

    public int getShowUname() {
        return showUname;
    }

    public int getShowLoginBind() {
        return showLoginBind;
    }

    public int getShowLoginSwitch() {
        return showLoginSwitch;
    }

    public int getShowAccount() {
        return showAccount;
    }

    public int getShowRegister() {
        return showRegister;
    }

    public int getShowHelpDialog() {
        return showHelpDialog;
    }

    public int getShowProtocol() {
        return showProtocol;
    }

    public int getLoginQuickly() {
        return loginQuickly;
    }

    public int getForceBindEmail() {
        return forceBindEmail;
    }

    public int getShowMailBindCenter() {
        return showMailBindCenter;
    }

    /**
     * Null when the reply carried no switches object, so check before reading from it.
     */
    public JSONObject getSwitches() {
        return switches;
    }
}
