package com.belneria.hierarchy.account;

/**
 * Account name and password offered to prefill the account login page.
 */
public class SavedAccount {
    public String account;
    public String password;

    public SavedAccount(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
