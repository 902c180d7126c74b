// Stand-in for Huawei Account Kit: the sign-in page's result becomes the signed-in HUAWEI ID, a cancel the
// failure 2012 (user cancelled).
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

import standin.SignIns;

public class AccountAuthManager {
    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity, params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        SignIns.Account account = SignIns.fromResult(data);
        if (account == null) {
            return Task.forException(new ApiException(2012, "sign in cancelled by the user"));
        }
        return Task.forResult(new AuthAccount(account.id, account.name, account.token));
    }
}
