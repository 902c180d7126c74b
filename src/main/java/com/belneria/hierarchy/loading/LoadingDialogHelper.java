package com.belneria.hierarchy.loading;

import android.content.Context;

/**
 * The spinner of a third-party login, which the login's result handlers close. Nothing in this
 * build opens it, so there is nothing to close.
 */
public class LoadingDialogHelper {
    private static final LoadingDialogHelper instance = new LoadingDialogHelper();

    public static LoadingDialogHelper getInstance(Context context) {
        return instance;
    }

    public void dismiss() {
    }

    public void reset() {
    }
}
