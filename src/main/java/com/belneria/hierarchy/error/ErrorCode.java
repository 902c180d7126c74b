package com.belneria.hierarchy.error;

import android.content.Context;

/**
 * Errors the account SDK shows or reports. getMessage uses the app's string resource of the same
 * name (lower case, "hg_err_" prefix) when there is one, else the default text.
 */
public enum ErrorCode {
    LOGIN_FIRST("Please log in first"),
    LOGIN_FAILED("Login failed"),
    LOGIN_ACCOUNT_ENTER("Please enter your account"),
    LOGIN_PASSWORD_ENTER("Please enter your password"),
    LOGIN_PASSWORD_ACCOUNT_ERROR("Wrong account or password"),
    SUID_ENTER_ID("Please enter your ID"),
    SUID_ENTER_PASSWORD("Please enter your password"),
    BIND_ERROR("Binding failed"),
    PAY_TICKET_NULL("No order found"),
    PAY_NEED_LOGIN("Please log in before paying"),
    NETWORK_ERROR("Network error, please try again");

    private final String defaultMessage;

    ErrorCode(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public String getMessage(Context context) {
        int id = context.getResources().getIdentifier("hg_err_" + name().toLowerCase(), "string", context.getPackageName());
        return id != 0 ? context.getString(id) : defaultMessage;
    }
}
