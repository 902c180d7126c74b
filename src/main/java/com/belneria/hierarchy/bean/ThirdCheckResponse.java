package com.belneria.hierarchy.bean;

import com.belneria.hierarchy.model.ApiResponse;

import org.json.JSONObject;

/**
 * Reply to the registration check of a third-party account: regState 0 = not registered yet.
 */
public class ThirdCheckResponse extends ApiResponse {
    private int regState;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        regState = json.optInt("regState");
    }

    public int getRegState() {
        return regState;
    }
}
