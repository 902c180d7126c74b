package com.ralsatec.global.listener;

/**
 * A yes/no outcome: onSuccess, or onFailed with the reason.
 */
public interface IStatusListener {
    void onSuccess();

    void onFailed(String msg);
}
