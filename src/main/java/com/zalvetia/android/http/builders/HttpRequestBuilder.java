package com.zalvetia.android.http.builders;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * Abstract base HTTP request builder class.
 */
public abstract class HttpRequestBuilder<Builder extends HttpRequestBuilder, Request extends HttpRequest> {

    /**
     * Base uri for request.
     */
    protected Uri uri;

    /**
     * Path components added to uri.
     */
    protected final List<String> paths = new ArrayList<String>();

    /**
     * HTTP parameters of request.
     */
    protected final List<NameValuePair> params = new ArrayList<NameValuePair>();

    /**
     * Headers of request.
     */
    protected final List<Header> headers = new ArrayList<Header>();

    /**
     * Resets state of the builder.
     * @return this instance of Builder.
     */
    public Builder reset() {
        // Clears all state so the same builder can build an unrelated request next.
        uri = null;
        paths.clear();
        params.clear();
        headers.clear();
        return (Builder)this;
    }

    /**
     * Sets uri for request.
     * @param uri to use for request.
     * @return this instance of Builder.
     */
    public Builder uri(Uri uri) {
        this.uri = uri;
        return (Builder)this;
    }

    /**
     * Sets uri for request.
     * @param uriString to use for request.
     * @return this instance of Builder.
     */
    public Builder uri(String uriString) {
        this.uri = Uri.parse(uriString);
        return (Builder)this;
    }

    /**
     * Adds path components to original path in uri.
     * @param components to add as a path.
     * @return this instance of Builder.
     */
    public Builder path(String ... components) {
        // Same as the collection form. path("a", "b") appends two segments in that order.
        return path(Arrays.asList(components));
    }

    /**
     * Adds path components to original path in uri.
     * @param components to add as a path.
     * @return this instance of Builder.
     */
    public Builder path(Collection<? extends String> components) {
        // Components follow the base uri's own path, in insertion order.
        paths.addAll(components);
        return (Builder)this;
    }

    /**
     * Adds parameter to the request.
     * @param name of parameter.
     * @param value of parameter.
     * @return this instance of Builder.
     */
    public Builder param(String name, Object value) {
        // A null value is kept and sent as the text "null". Use the three-argument form with false
        // to drop it.
        return param(name, value, true);
    }

    /**
     * Adds parameter to the request.
     * @param name of parameter.
     * @param value of parameter.
     * @param accept if false then the parameter is ignored.
     * @return this instance of Builder.
     */
    public Builder param(String name, Object value, boolean accept) {
        // Don't add null parameter with not accept tag.
        if (value != null || accept) {
            // accept matters only for null: param("q", null, false) adds nothing, while param("q",
            // 5, false) adds "q=5".
            params.add(new BasicNameValuePair(name, String.valueOf(value)));
        }
        return (Builder)this;
    }

    /**
     * Adds header to the request.
     * @param name of header.
     * @param value of header.
     * @return this instance of Builder.
     */
    public Builder header(String name, String value) {
        // Duplicate names are allowed, and each call adds another header.
        return header(new BasicHeader(name, value));
    }

    /**
     * Adds header to the request.
     * @param header new header which isn't changed after.
     * @return this instance of Builder.
     */
    public Builder header(Header header) {
        // Insertion order is kept, and the request gets headers through addHeader, so nothing is
        // replaced.
        headers.add(header);
        return (Builder)this;
    }

    /**
     * Creates instance of HTTP request.
     * @return New instance of the request of the specified HTTP method.
     */
    public abstract Request build();
}
