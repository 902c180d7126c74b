/*
 * Shows an exit confirmation dialog through one shared instance. The dialog's OK button passes the
 * activity and callback to ExitAction, which ends the app.
 */
package com.quaratia.fair.sdk.otherlogin.exit;

import android.app.Activity;

import com.quaratia.fair.sdk.otherlogin.common.api.manager.callback.ExitCallback;
import com.quaratia.fair.sdk.otherlogin.exit.manager.ExitManager;
import com.quaratia.fair.sdk.otherlogin.exit.view.ExitDialog;

public class ExitManagerImpl implements ExitManager {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static volatile ExitManagerImpl mInstance = null;

    /**
     * The last dialog built. It is kept so that a call made while the dialog is on screen shows
     * the same dialog again instead of adding a second one.
     */
    private ExitDialog exitDialog;

    public static synchronized ExitManagerImpl getInstance() {
        if (mInstance == null) {
            synchronized (ExitManagerImpl.class) {
                if (mInstance == null) {
                    mInstance = new ExitManagerImpl();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void exit(Activity activity, ExitCallback exitCallback) {
        // Built for this call's activity and callback unless one is still on screen.
        if (exitDialog == null || !exitDialog.isShowing()) {
            exitDialog = new ExitDialog(activity, exitCallback);
        }
        exitDialog.show();
    }
}
