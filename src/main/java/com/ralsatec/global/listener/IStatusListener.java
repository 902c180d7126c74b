package com.ralsatec.global.listener;

/**
 * Outcome of a step another screen runs for the caller (e.g. a protocol consent).
 */
public interface IStatusListener {
    void onSuccess();

    void onFailed(String msg);
}
