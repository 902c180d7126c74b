/*
 * Builds the result object through the no-argument constructor of the given class; if that fails,
 * the error is printed and null is returned.
 */
package com.belneria.hierarchy.http;

import com.belneria.hierarchy.model.ApiResponse;

public abstract class  TypedResultCallback<T extends ApiResponse> implements ResultCallback<T> {
    private Class<T> resultClass;

    public TypedResultCallback(Class<T> clazz) {
        resultClass = clazz;
    }

    @Override
    public T getResponseResultObject() {
        try {
            return resultClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
