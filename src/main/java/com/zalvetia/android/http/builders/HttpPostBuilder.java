package com.zalvetia.android.http.builders;

import org.apache.http.client.methods.HttpPost;

/**
 * Class HttpPostBuilder is used for creating HttpPost objects.
 * It exposes all methods defined in the parent class to make possible chain calls of them.
 *
 */
public class HttpPostBuilder
        extends HttpEntityEnclosingRequestBuilder<HttpPostBuilder, HttpPost> {
    @Override
    protected HttpPost createHttpEntityEnclosingRequest(String uri) {
        // POST parameters go into the request body, never into the URI query.
        return new HttpPost(uri);
    }
}
