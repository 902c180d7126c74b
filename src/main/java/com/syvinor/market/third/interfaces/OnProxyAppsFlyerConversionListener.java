/*
 * Success and failure callback pairs for conversion data and for app-open attribution; each
 * success gets a data map, each failure an error text.
 */
package com.syvinor.market.third.interfaces;

import java.util.Map;

/**
 * The integrator's copy of AppsFlyer's attribution callbacks.
 */
public interface OnProxyAppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
