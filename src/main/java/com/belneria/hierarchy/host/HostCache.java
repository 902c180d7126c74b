package com.belneria.hierarchy.host;

import java.util.HashMap;
import java.util.Map;

/**
 * Retry hosts per request URL. This build ships no retry hosts, so every URL has none and a
 * request goes to its own URL only.
 */
public class HostCache {
    private static final HostCache INSTANCE = new HostCache();
    private final Map<String, HostConfig> configs = new HashMap<>();

    public static HostCache getInstance() {
        return INSTANCE;
    }

    public synchronized HostConfig getHostConfig(String url) {
        return configs.get(url);
    }
}
