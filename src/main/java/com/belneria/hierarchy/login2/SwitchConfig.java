package com.belneria.hierarchy.login2;

import org.json.JSONObject;

/**
 * The feature switches the init config carries ("switches"), as the server last sent them.
 */
public class SwitchConfig {
    private static final SwitchConfig INSTANCE = new SwitchConfig();
    private JSONObject switches = new JSONObject();

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void update(JSONObject switches) {
        this.switches = switches == null ? new JSONObject() : switches;
    }
}
