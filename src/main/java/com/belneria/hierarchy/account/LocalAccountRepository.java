/*
 * Builds the list of saved account/password logins by reading the cached login history, keeping
 * only type 9 entries and decrypting each stored password before the login page gets it.
 */
package com.belneria.hierarchy.account;

import android.content.Context;

import com.belneria.hierarchy.login2.AesCipher;
import com.ralsatec.global.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts saved on this device: the account/password logins (type 9) of the login history.
 */
public class LocalAccountRepository {

    public static List<SavedAccount> getSavedAccounts(Context context) {
        List<SavedAccount> accounts = new ArrayList<>();
        List<HistoryUser> users = CommonUtils.getHistoryUserList(context);
        if (users != null) {
            for (HistoryUser user : users) {
                // Entries of any other login type are skipped.
                if (user.loginType == 9) {
                    accounts.add(new SavedAccount(user.username, AesCipher.decryptPassword(user.password)));
                }
            }
        }
        // Empty, not null, when there is no history.
        return accounts;
    }
}
