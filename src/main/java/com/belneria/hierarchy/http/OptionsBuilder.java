/*
 * Mutable request switches set through chaining setters, each of which returns the same instance;
 * a new one starts with no tag, the cache used, and redirects and keep-alive on.
 */
package com.belneria.hierarchy.http;

/**
 * Per-request settings kept by RequestOptions: a tag and the cache, redirect and keep-alive switches.
 */
public class OptionsBuilder {
    public String tag;
    public boolean ignoreCache;
    public boolean followRedirects = true;
    public boolean keepAlive = true;

    /**
     * Each call builds a new instance, so options set for one request do not carry over to
     * another.
     */
    public static OptionsBuilder defaults() {
        return new OptionsBuilder();
    }

    public OptionsBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public OptionsBuilder setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
        return this;
    }

    public OptionsBuilder setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    public OptionsBuilder setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }
}
