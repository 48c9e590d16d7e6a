/*
 * Returns the response body as a string once the status check has passed for exactly 200.
 */
package com.zalvetia.android.http.handlers;

import com.zalvetia.android.http.ResponseHandler;
import com.zalvetia.android.http.utils.NetworkUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class StringHandler implements ResponseHandler<String, Void> {

    private static final String DEFAULT_CHARSET = "UTF-8";

    private final String defaultCharset;

    public StringHandler() {
        this(DEFAULT_CHARSET);
    }

    public StringHandler(String defaultCharset) {
        this.defaultCharset = defaultCharset;
    }

    @Override
    public String handleResponse(HttpResponse response, Void request) throws IOException {

        NetworkUtils.checkStatusLine(response);

        // The charset given to the constructor is used only when the entity names none itself;
        // with the no-argument constructor that fallback is UTF-8.
        return EntityUtils.toString(response.getEntity(), defaultCharset);
    }
}
