/*
 * Callback with success and cancel outcomes but no failure message.
 */
package com.torsato.listener;

public interface IAccountDeleteListener {
    void onSuccess();

    void onCancel();
}
