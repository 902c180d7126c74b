/*
 * Carries per-request options. The setters write to settings rather than the matching public
 * fields, so fields such as ignoreCache keep their defaults unless they are assigned directly.
 */
package com.belneria.hierarchy.http;

import java.util.HashMap;
import java.util.Map;

public class RequestOptions {
    public int retryCount = 1;
    public boolean ignoreCache = false;
    public boolean followRedirects = true;
    public OptionsBuilder settings = OptionsBuilder.defaults();
    public long maxAge = -1;

    public Map<String, String> customHeaders = new HashMap<>();

    public RequestOptions() {
    }

    public void setTag(String tag){
        settings.setTag(tag);
    }

    public void setIgnoreCache(boolean ignoreCache){
        settings.setIgnoreCache(ignoreCache);
    }

    public void setFollowRedirects(boolean followRedirects) {
        settings.setFollowRedirects(followRedirects);
    }

    public void setKeepAlive(boolean keepAlive) {
        settings.setKeepAlive(keepAlive);
    }
}
