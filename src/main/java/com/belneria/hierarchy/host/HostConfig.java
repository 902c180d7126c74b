package com.belneria.hierarchy.host;

import java.util.ArrayList;
import java.util.List;

/**
 * Retry hosts for one request URL: the URL is host + suffix, and a failed request is retried on
 * the next host, at most retryCount times within retryInterval ms of the first try.
 */
public class HostConfig {
    private final List<String> hosts = new ArrayList<>();
    private String suffix;
    private int retryCount;
    private long retryInterval;

    public List<String> getHosts() {
        return hosts;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryInterval() {
        return retryInterval;
    }
}
