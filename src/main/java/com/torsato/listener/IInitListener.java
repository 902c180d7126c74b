/*
 * Init result callback; ChannelApiAdapter reports "no channel" through onFailed.
 */
package com.torsato.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(String msg);
}
