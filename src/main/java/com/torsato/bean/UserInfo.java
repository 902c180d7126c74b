package com.torsato.bean;

/**
 * The logged-in user as the hub reports it. loginType is a channel name ("google", "facebook" ...),
 * empty for a guest.
 */
public class UserInfo {
    private String uid;
    private String username;
    private String token;
    private String loginType;
    private boolean isFirstLogin;

    public UserInfo(String uid, String username, String token, String loginType, boolean isFirstLogin) {
        this.uid = uid;
        this.username = username;
        this.token = token;
        this.loginType = loginType;
        this.isFirstLogin = isFirstLogin;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getLoginType() {
        return loginType;
    }

    public boolean getIsFirstLogin() {
        return isFirstLogin;
    }
}
