// Stand-in for Huawei Account Kit's sign-in service: its intent is the HUAWEI ID sign-in page (standin.SignIns).
package com.huawei.hms.support.account.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.support.account.request.AccountAuthParams;

import standin.SignIns;

public class AccountAuthService {
    private final Context context;
    private final AccountAuthParams params;

    public AccountAuthService(Context context, AccountAuthParams params) {
        this.context = context;
        this.params = params;
    }

    public Intent getSignInIntent() {
        return SignIns.page(context, "huawei", "params " + params);
    }
}
