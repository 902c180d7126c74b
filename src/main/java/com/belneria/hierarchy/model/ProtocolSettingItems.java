/*
 * Parses the settings-page JSON into rows of key, title, url and checked answer, plus the token
 * for sending changes. Rows keep the order of the server's array. checked is the one field that
 * can change, so the page can flip a row and read the new answer back from the same object.
 */
package com.belneria.hierarchy.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every agreement of the game with the user's current answer, as the settings page shows them,
 * with the token to change them under.
 */
public class ProtocolSettingItems implements Serializable {
    private String accessToken;
    private final List<ProtocolSettingItem> items = new ArrayList<>();

    /**
     * A null object yields an empty list and a null token; absent strings read as empty and an
     * absent checked as false.
     */
    public static ProtocolSettingItems parse(JSONObject json) {
        ProtocolSettingItems result = new ProtocolSettingItems();
        if (json != null) {
            result.accessToken = json.optString("accessToken");
            JSONArray array = json.optJSONArray("items");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                ProtocolSettingItem row = new ProtocolSettingItem(item.optString("key"), item.optString("title"),
                        item.optString("url"));
                // The answer is set after construction because the constructor takes only the
                // fixed fields.
                row.setChecked(item.optBoolean("checked"));
                result.items.add(row);
            }
        }
        return result;
    }

    public List<ProtocolSettingItem> getItems() {
        // The live list is returned, so callers share and can change the same rows.
        return items;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public static class ProtocolSettingItem implements Serializable {
        private final String key;
        private final String title;
        private final String url;
        private boolean checked;

        public ProtocolSettingItem(String key, String title, String url) {
            this.key = key;
            this.title = title;
            this.url = url;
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

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
