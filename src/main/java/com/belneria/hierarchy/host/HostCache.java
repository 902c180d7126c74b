package com.belneria.hierarchy.host;

/**
 * Retry hosts per request URL. This build ships none, so a request goes to its own URL only.
 */
public class HostCache {
    private static final HostCache INSTANCE = new HostCache();

    public static HostCache getInstance() {
        return INSTANCE;
    }

    public HostConfig getHostConfig(String url) {
        return null;
    }
}
