package com.ralsatec;

import android.os.Bundle;

import com.hu.plugin.data.all.DataSDK;

/**
 * The game's front for the data plugin's market events (DataSDK).
 */
public class MarketSdk {
    private static final MarketSdk INSTANCE = new MarketSdk();

    public static MarketSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Keys are event names (or market_all) mapped to true to turn them off.
     */
    public void setDisableEvent(Bundle bundle) {
        DataSDK.setDisableEvent(bundle);
    }

    public void sendEvent(String eventName, Bundle extras) {
        DataSDK.sendEvent(eventName, extras);
    }

    /**
     * token is the Adjust event token.
     */
    public void sendAdjustEvent(String token, Bundle extras) {
        DataSDK.sendAdjustEvent(token, extras);
    }

    public void logPurchase(String orderId, Double price, String currency) {
        DataSDK.logPurchase(orderId, price, currency);
    }
}
