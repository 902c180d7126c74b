package com.belneria.hierarchy.http;

import com.belneria.hierarchy.model.ApiResponse;

/**
 * Callback for the result of an HTTP request.
 */
public interface ResultCallback<T extends ApiResponse> {
    /**
     * Creates the object the response is parsed into.
     */
    T getResponseResultObject();

    /**
     * onFailure receives an error code and message; onSuccess receives the parsed result and
     * whether it came from a cache.
     */
    void onFailure(int errorCode, String errorMsg);
    void onSuccess(T result, boolean isCache);
}
