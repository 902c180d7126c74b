package com.belneria.hierarchy.http;

/**
 * A request body. HttpManager sends its parameters in the query string, so the body is empty.
 */
public class HttpRequestBody {
    private final String content;

    public HttpRequestBody(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return content;
    }

    public static class Builder {
        public HttpRequestBody build() {
            return new HttpRequestBody("");
        }
    }
}
