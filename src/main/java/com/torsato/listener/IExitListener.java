/*
 * Exit result callback; Sdk.exitSuccess and Sdk.exitFailed forward to it.
 */
package com.torsato.listener;

public interface IExitListener {
    void onSuccess();

    void onFailed(String msg);
}
