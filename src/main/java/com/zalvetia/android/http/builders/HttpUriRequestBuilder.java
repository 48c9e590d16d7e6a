package com.zalvetia.android.http.builders;

import android.net.Uri;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Abstract base class HttpUriRequestBuilder is used for creating HttpUriRequest objects.
 * It defines not final parameters of base HttpUriRequest.
 *
 */
abstract class HttpUriRequestBuilder<Builder extends HttpUriRequestBuilder,
        Request extends HttpUriRequest> extends HttpRequestBuilder<Builder, Request> {

    @Override
    public Request build() {
        // Build URI.
        Uri.Builder uriBuilder = (uri == null)
                ? new Uri.Builder() : uri.buildUpon();
        // Each component becomes a separate encoded segment after the base path.
        for (String path: paths) {
            uriBuilder.appendPath(path);
        }
        // Params are appended after any query already present in the base uri, in insertion order,
        // and encoded by Uri.Builder.
        for (NameValuePair parameter: params) {
            uriBuilder.appendQueryParameter(parameter.getName(), parameter.getValue());
        }
        Request request = createHttpUriRequest(uriBuilder.build().toString());

        // Add headers.
        for (Header header: headers) {
            // addHeader keeps duplicates instead of replacing same-named headers.
            request.addHeader(header);
        }

        return request;
    }

    /**
     * Creates HttpUriRequest of some concrete HTTP method.
     * Must be defined in the subclass.
     */
    protected abstract Request createHttpUriRequest(String uri);
}
