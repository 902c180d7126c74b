package com.ralsatec.global.ui.dialog;

import android.app.Activity;

/**
 * HgActivity type 8: binding the logged-in account to another login way, which is the bind
 * screen.
 */
public class AccountBindDialog extends RelationDialog {

    public AccountBindDialog(Activity activity) {
        super(activity);
    }
}
