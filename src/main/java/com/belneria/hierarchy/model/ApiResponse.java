package com.belneria.hierarchy.model;

import com.belneria.hierarchy.http.ResponseModel;

import org.json.JSONObject;

/**
 * The account server's reply: code (0 = ok) and msg. Subclasses read their own fields after these.
 */
public class ApiResponse extends ResponseModel {
    private int code;
    private String msg;

    @Override
    public void parseJson(JSONObject json) {
        code = json.optInt("code", -1);
        msg = json.optString("msg");
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
