package com.ralsatec.common;

/**
 * The result the hub hands to the after-login, after-logout and after-pay plugins (compared by
 * reference).
 */
public enum PluginStatus {
    LOGIN_SUCCESS,
    LOGIN_FAILED,
    LOGIN_CANCEL,
    LOGOUT_SUCCESS,
    PAY_SUCCESS,
    PAY_FAILED,
    PAY_CANCEL
}
