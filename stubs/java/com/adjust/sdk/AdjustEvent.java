// Stand-in for the Adjust SDK's event: token, callback parameters and revenue.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    private final String eventToken;
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();
    private Double revenue;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    /**
     * The currency argument is dropped here, while the Adjust SDK keeps it with the revenue.
     */
    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
    }

    public String getEventToken() {
        return eventToken;
    }

    public Map<String, String> getCallbackParameters() {
        return callbackParameters;
    }

    public Double getRevenue() {
        return revenue;
    }
}
