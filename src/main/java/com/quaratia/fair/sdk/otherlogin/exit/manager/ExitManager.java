/*
 * Contract for starting the exit flow from an activity and reporting through ExitCallback.
 */
package com.quaratia.fair.sdk.otherlogin.exit.manager;

import android.app.Activity;

import com.quaratia.fair.sdk.otherlogin.common.api.manager.callback.ExitCallback;

public interface ExitManager {
    /**
     * 退出
     *
     * @param exitCallback
     */
    void exit(Activity activity,ExitCallback exitCallback);
}
