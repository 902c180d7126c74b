package com.belneria.hierarchy.loading;

import android.content.Context;

import com.belneria.hierarchy.dialog.LoadingDialog;

/**
 * The one spinner shown while a third-party login runs; the login's result handlers close it.
 */
public class LoadingDialogHelper {
    private static LoadingDialogHelper instance;
    private final Context context;
    private LoadingDialog dialog;

    private LoadingDialogHelper(Context context) {
        this.context = context;
    }

    /** The helper of the given screen; a new screen gets a new helper. */
    public static synchronized LoadingDialogHelper getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new LoadingDialogHelper(context);
        }
        return instance;
    }

    public void show() {
        if (dialog == null) {
            dialog = new LoadingDialog(context);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Closes the spinner and forgets the screen. */
    public void reset() {
        dismiss();
        synchronized (LoadingDialogHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
