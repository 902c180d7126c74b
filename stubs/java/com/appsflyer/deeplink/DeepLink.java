// Stand-in for the AppsFlyer SDK's deep link: the click event's parameters.
package com.appsflyer.deeplink;

import org.json.JSONObject;

/**
 * Reads deep-link values from the click event's JSON; absent keys give null.
 */
public class DeepLink {
    private final JSONObject clickEvent;

    public DeepLink(JSONObject clickEvent) {
        this.clickEvent = clickEvent;
    }

    public String getDeepLinkValue() {
        return getStringValue("deep_link_value");
    }

    public JSONObject getClickEvent() {
        return clickEvent;
    }

    public String getStringValue(String key) {
        return clickEvent.optString(key, null);
    }

    @Override
    public String toString() {
        return clickEvent.toString();
    }
}
