/*
 * Mutable settings holder: channels and extras are added through the add and put methods, and
 * clone gives an independent copy. The getters return the live list and map, so changes made
 * through them alter this config.
 */
package com.syvinor.market;

import com.syvinor.market.third.ThirdChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The market SDK's settings: log and debug switches, the enabled channels and the channels'
 * extras (af_dev_key, template_id, fb_app_id, adjust_app_token, adjust_charge_event_token,
 * is_fb_track_purchase_event).
 */
public class MkConfig implements Cloneable {
    private boolean log;
    private boolean debug;
    private List<ThirdChannel> thirdChannels = new ArrayList<>();
    private Map<String, Object> thirdExtras = new HashMap<>();

    public boolean isLog() {
        return log;
    }

    public boolean isDebug() {
        return debug;
    }

    public List<ThirdChannel> getThirdChannels() {
        return thirdChannels;
    }

    public void addThirdChannel(ThirdChannel channel) {
        thirdChannels.add(channel);
    }

    public Map<String, Object> getThirdExtras() {
        return thirdExtras;
    }

    public Object getThirdExtra(String key) {
        return thirdExtras.get(key);
    }

    public void putThirdExtra(String key, Object value) {
        thirdExtras.put(key, value);
    }

    @Override
    public Object clone() {
        try {
            MkConfig config = (MkConfig) super.clone();
            // super.clone copies fields shallowly, so the list and map are copied here. The copy's
            // channels and extras can then change without touching the original, though the extra
            // values themselves are shared.
            config.thirdChannels = new ArrayList<>(thirdChannels);
            config.thirdExtras = new HashMap<>(thirdExtras);
            return config;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
