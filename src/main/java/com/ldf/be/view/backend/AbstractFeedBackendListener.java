/*
 * Abstract listener base that adds a refresh hook subclasses must implement for feed data.
 */
package com.ldf.be.view.backend;

public abstract class AbstractFeedBackendListener<T> implements BackendListener<T> {

    protected abstract void onRefreshData(T response);
}
