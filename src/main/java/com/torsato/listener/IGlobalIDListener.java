package com.torsato.listener;

/**
 * Result of an id lookup: code "0" with the id in message, or "-1" with an empty message.
 */
public interface IGlobalIDListener {
    void onResult(String code, String message);
}
