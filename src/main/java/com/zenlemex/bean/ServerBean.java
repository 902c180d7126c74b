package com.zenlemex.bean;

import com.alibaba.fastjson.JSON;

/**
 * What the data server gives this device at init: its customer user ID and its ads (attribution)
 * JSON. toString is the bean as JSON, the text Unity receives.
 */
public class ServerBean {
    public String customerUserId;
    public String adsJson;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
