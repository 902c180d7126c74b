/*
 * Parses the login or bind reply on top of code and msg. userType and username fall back to their
 * current values, email, password, thirdResult and extraInfo are not read from the reply, and
 * every other field is replaced on each parse, so values a caller set beforehand survive only in
 * those fields.
 */
package com.belneria.hierarchy.model;

import com.ralsatec.global.third.domain.LoginResult;

import org.json.JSONObject;

/**
 * The account server's login (or bind) result. A caller may fill userType and username before
 * the reply is parsed; the reply only overwrites them when it carries them.
 */
public class LoginResult2 extends ApiResponse {
    private String uid;
    private String suid;
    private String accessToken;
    private int userType;
    private String username;
    /**
     * Not read by parseJson; the caller fills email and password itself.
     */
    public String email;
    public String password;
    private int pwdStatus;
    private boolean firstLogin;
    private int bindEmailState;
    private int saveAccountState;
    private int notShow;
    private boolean needIdVerify;
    /** The account is being deleted. */
    public boolean cancelled;
    private ProtocolItems protocolItems = new ProtocolItems();
    private ProtocolSettingItems protocolSettingItems = new ProtocolSettingItems();
    /** The third-party login this result came from, and its extras as JSON text. */
    private LoginResult thirdResult;
    private String extraInfo;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        // A missing key gives "" here, not null, since optString defaults to an empty string.
        uid = json.optString("uid");
        suid = json.optString("suid");
        accessToken = json.optString("accessToken");
        // The current value is the fallback: after setUserType(3), a reply without userType leaves
        // 3, while one carrying 5 sets 5.
        userType = json.optInt("userType", userType);
        // Same rule for the name: a missing key keeps the preset name, but a key present with an
        // empty string replaces it with "".
        username = json.optString("username", username);
        pwdStatus = json.optInt("pwdStatus");
        firstLogin = json.optBoolean("firstLogin");
        bindEmailState = json.optInt("bindEmailState");
        saveAccountState = json.optInt("saveAccountState");
        notShow = json.optInt("notShow");
        needIdVerify = json.optBoolean("needIdVerify");
        // The reply names this flag accountCancelling; a missing key reads as false.
        cancelled = json.optBoolean("accountCancelling");
        // optJSONObject gives null when the key is absent, and that null is what parse receives,
        // replacing the instance set at construction.
        protocolItems = ProtocolItems.parse(json.optJSONObject("protocolItems"));
        protocolSettingItems = ProtocolSettingItems.parse(json.optJSONObject("protocolSettingItems"));
    }

    public String getUid() {
        return uid;
    }

    public String getSuid() {
        return suid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPwdStatus() {
        return pwdStatus;
    }

    public void setPwdStatus(int pwdStatus) {
        this.pwdStatus = pwdStatus;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    /** 0 = no e-mail bound to the account. */
    public int getBindEmailState() {
        return bindEmailState;
    }

    /** 1 = offer to save the account. */
    public int getSaveAccountState() {
        return saveAccountState;
    }

    public int getNotShow() {
        return notShow;
    }

    public boolean needIdVerify() {
        return needIdVerify;
    }

    public boolean isAccountCancelling() {
        return cancelled;
    }

    public ProtocolItems getProtocolItems() {
        return protocolItems;
    }

    public ProtocolSettingItems getProtocolSettingItems() {
        return protocolSettingItems;
    }

    public LoginResult getThirdResult() {
        return thirdResult;
    }

    public void setThirdResult(LoginResult thirdResult) {
        this.thirdResult = thirdResult;
    }

    /** Takes a bound third account's login as this result's own; its name when the reply has none. */
    public void applyThirdResult(LoginResult result) {
        thirdResult = result;
        // Both null and "" count as no name, as an empty name in the reply is stored as ""; result
        // is dereferenced only on this path, when the name is empty.
        if (username == null || username.isEmpty()) {
            username = result.getUsername();
        }
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Not part of the reply: only callers set it, and parseJson leaves it as it was.
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
