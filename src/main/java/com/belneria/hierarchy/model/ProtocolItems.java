/*
 * Turns the agreement part of a login-result JSON object into a list of items, the token for
 * answering them and a server show flag. needShow() combines that flag with the local loaded mark
 * and the list size, so after setLoaded(true) it reports false for as long as this object lives.
 */
package com.belneria.hierarchy.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The agreements a login result asks the user to answer, with the token to answer them under.
 * They are shown once: the dialog marks them loaded.
 */
public class ProtocolItems implements Serializable {
    private boolean needShow;
    private boolean loaded;
    private String accessToken;
    private final List<ProtocolItem> items = new ArrayList<>();

    /**
     * A null object gives an empty result with no items, a null token and needShow() false.
     * Missing keys read as false or the empty string, as org.json's opt methods return.
     */
    public static ProtocolItems parse(JSONObject json) {
        ProtocolItems result = new ProtocolItems();
        if (json != null) {
            result.needShow = json.optBoolean("needShow");
            result.accessToken = json.optString("accessToken");
            JSONArray array = json.optJSONArray("items");
            // The null check sits in the loop condition, so an absent or non-array items key just
            // leaves the list empty.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                result.items.add(new ProtocolItem(item.optString("key"), item.optString("title"),
                        item.optString("url"), item.optBoolean("required")));
            }
        }
        return result;
    }

    public boolean needShow() {
        // Example: flag true, not loaded and two items gives true; the same after setLoaded(true),
        // or with zero items, gives false.
        return needShow && !loaded && !items.isEmpty();
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public List<ProtocolItem> getItems() {
        // Returns the live list rather than a copy, so a caller changing it also changes what
        // needShow() sees.
        return items;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public static class ProtocolItem implements Serializable {
        private final String key;
        private final String title;
        private final String url;
        private final boolean required;

        public ProtocolItem(String key, String title, String url, boolean required) {
            this.key = key;
            this.title = title;
            this.url = url;
            this.required = required;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public boolean isRequired() {
            return required;
        }
    }
}
