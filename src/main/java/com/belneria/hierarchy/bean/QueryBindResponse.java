package com.belneria.hierarchy.bean;

import com.belneria.hierarchy.model.ApiResponse;

import org.json.JSONObject;

/**
 * Reply to the bind-state query: bindState is JSON text with one int per third-party way
 * (fbBind, googleBind ...), 0 = bound.
 */
public class QueryBindResponse extends ApiResponse {
    private String bindState;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        bindState = json.optString("bindState");
    }

    public String getBindState() {
        return bindState;
    }
}
