package com.belneria.hierarchy.host;

/**
 * A fallback server: the URL to connect to and the host name to send in the Host header.
 */
public class HostEntry {
    private String url;
    private String host;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
