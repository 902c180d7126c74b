/*
 * Holds the URL, method, body and headers of one request, copied from a Builder that can be
 * changed and built again for each attempt.
 */
package com.belneria.hierarchy.http;

/**
 * An HttpRequest shares the Headers object of its Builder, so later header changes on the builder also
 * show in requests already built.
 */
public class HttpRequest {
    public String url;
    public String method;
    public HttpRequestBody body;
    public Headers headers;

    public HttpRequest(Builder builder){
        this.url = builder.url;
        this.method = builder.method;
        this.body = builder.body;
        this.headers = builder.headers;
    }

    public Headers getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public HttpRequestBody getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public static class Builder{
        public String url;
        public HttpRequestBody body;
        public String method = "GET";
        /**
         * Each Builder makes its own Headers object, and every request it builds reuses that one
         * object instead of a copy.
         */
        public Headers headers = new Headers.Builder().build();

        public HttpRequest build() {
            // Only the URL is required; the body may stay null and the method defaults to GET
            // unless post is called.
            if (url==null){
                throw new IllegalStateException("url == null");
            }
            return new HttpRequest(this);
        }
        public Builder body(HttpRequestBody body) {
            this.body = body;
            return this;
        }
        public Builder post() {
            this.method = "POST";
            return this;
        }
        public Builder url(String url){
            this.url = url;
            return this;
        }
    }
}
