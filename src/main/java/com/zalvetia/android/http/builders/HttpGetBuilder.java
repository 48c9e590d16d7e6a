package com.zalvetia.android.http.builders;

import org.apache.http.client.methods.HttpGet;

/**
 * Class HttpGetBuilder is used for creating HttpGet objects.
 * It exposes all methods defined in the parent class to make possible chain calls of them.
 *
 */
public class HttpGetBuilder
        extends HttpUriRequestBuilder<HttpGetBuilder, HttpGet> {
    @Override
    protected HttpGet createHttpUriRequest(String uri) {
        // A GET gets its parameters only through the query string built by the parent.
        return new HttpGet(uri);
    }
}
