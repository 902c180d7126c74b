package com.belneria.hierarchy.account;

import java.io.Serializable;

/**
 * One account that logged in on this device, kept in the "loginSwitchAccount" cache list.
 */
public class HistoryUser implements Serializable {
    private static final long serialVersionUID = 1L;

    public String suid;
    public int loginType;
    /** Account name or e-mail for account/e-mail logins, the third-party name otherwise. */
    public String username;
    public String password;
    /** Third-party token, open id and extra data for a cached third-party login. */
    public String token;
    public String openId;
    public String extra;
    public long lastLoginTime;
    /** The account of the last login, which the next login page logs in silently. */
    public boolean lastLogin;
    /** Shown with the "current" badge in the switch-account list. */
    public boolean currentFlag;
}
