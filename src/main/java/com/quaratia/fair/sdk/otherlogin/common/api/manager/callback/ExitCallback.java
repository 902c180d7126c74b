/*
 * Callback pair that reports an exit as cancelled or as succeeded.
 */
package com.quaratia.fair.sdk.otherlogin.common.api.manager.callback;

public interface ExitCallback {
    void onCancel();

    void onSuccess();
}
