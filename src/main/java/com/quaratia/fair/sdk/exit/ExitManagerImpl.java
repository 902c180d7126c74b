/*
 * Shows the exit confirmation dialog through one shared instance. A dialog that is still on screen
 * is reused instead of stacking a second one.
 */
package com.quaratia.fair.sdk.exit;

import android.app.Activity;

import com.quaratia.fair.sdk.api.manager.ExitManager;
import com.quaratia.fair.sdk.api.manager.callback.ExitCallback;
import com.quaratia.fair.sdk.exit.view.ExitDialog;

public class ExitManagerImpl implements ExitManager{

    private static volatile ExitManagerImpl mInstance;

    /**
     * Lazily creates the single instance on the first call; the method-level lock serializes every
     * call.
     */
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


    private ExitDialog exitDialog;

    /**
     * 显示退出Dialog
     */
    @Override
    public void exit(Activity activity, ExitCallback exitCallback) {
        // Built for this call's activity and callback unless one is still on screen.
        if (exitDialog == null || !exitDialog.isShowing()) {
            exitDialog = new ExitDialog(activity, exitCallback);
        }
        // When a dialog is already showing, show() is called on it again, and this call's activity
        // and callback are not used.
        exitDialog.show();
    }
}
