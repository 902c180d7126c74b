// Stand-in for Huawei Account Kit's sign-in parameters (the default ones only).
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams();

    @Override
    public String toString() {
        return "default";
    }
}
