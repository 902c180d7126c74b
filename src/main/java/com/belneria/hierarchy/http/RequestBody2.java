package com.belneria.hierarchy.http;

/**
 * A request body. HttpManager sends its parameters in the query string, so the body is empty.
 */
public class RequestBody2 {
    private final String content;

    public RequestBody2(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return content;
    }

    public static class Builder {
        public RequestBody2 build() {
            return new RequestBody2("");
        }
    }
}
