package com.syvinor.market.third.interfaces;

/**
 * Receives the market SDK's own data events (name and JSON parameters).
 */
public interface OnTrackEventListener {
    void onTrackEvent(String eventName, String jsonStr);
}
