package com.belneria.hierarchy.config;

import com.ralsatec.global.utils.ConstantUtils;

/**
 * How the login page ends: a silent login (the cached user's auto login) hands its result to the
 * game without the login-success tip.
 */
public class LoginConfig {
    private static final LoginConfig instance = new LoginConfig();

    public static LoginConfig getInstance() {
        return instance;
    }

    public boolean isSilentLogin() {
        return ConstantUtils.sIsAutoLogin;
    }
}
