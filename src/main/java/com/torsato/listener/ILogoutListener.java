/*
 * Logout result; User forwards success after afterLogout, and failure alone.
 */
package com.torsato.listener;

public interface ILogoutListener {
    void onSuccess();

    void onFailed(String msg);
}
