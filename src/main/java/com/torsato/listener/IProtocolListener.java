/*
 * Single no-argument callback, onAgree, with no reject or failure path.
 */
package com.torsato.listener;

public interface IProtocolListener {
    void onAgree();
}
