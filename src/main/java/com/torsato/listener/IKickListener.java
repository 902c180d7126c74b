/*
 * Single callback carrying an int code and a message string.
 */
package com.torsato.listener;

public interface IKickListener {
    void onKick(int code, String msg);
}
