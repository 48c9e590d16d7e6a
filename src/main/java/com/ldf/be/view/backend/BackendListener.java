/*
 * Callback pair through which the facade reports a request's result or its IOException.
 */
package com.ldf.be.view.backend;

public interface BackendListener<T> {

    void onSuccess(T response);

    void onFailure(Exception exception);
}
