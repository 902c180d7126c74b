package com.belneria.hierarchy.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers, one value per name; add joins a second value with ", ", set replaces it.
 */
public class Headers {
    private final Map<String, String> map = new LinkedHashMap<>();

    public void add(String name, String value) {
        String old = map.get(name);
        map.put(name, old == null ? value : old + ", " + value);
    }

    public void set(String name, String value) {
        map.put(name, value);
    }

    public Map<String, String> getMap() {
        return map;
    }

    public static class Builder {
        public Headers build() {
            return new Headers();
        }
    }
}
