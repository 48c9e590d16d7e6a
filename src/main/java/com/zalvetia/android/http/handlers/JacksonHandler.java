package com.zalvetia.android.http.handlers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalvetia.android.http.ResponseHandler;
import com.zalvetia.android.http.utils.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * Represent class of response handler which used {@link com.fasterxml.jackson.databind.ObjectMapper} instance for
 * reading from response and map incoming json to specified type
 */
public class JacksonHandler<Response> implements ResponseHandler<Response, Void> {

    /**
     * ObjectMapper is thread-safe once configured, so this one instance serves every handler built
     * without a mapper.
     */
    private static final ObjectMapper DEFAULT_MAPPER = new ObjectMapper();

    private final Class<Response> responseClass;
    private final ObjectMapper mapper;

    public JacksonHandler(Class<Response> responseClass) {
        this(responseClass, DEFAULT_MAPPER);
    }

    /**
     * Create new instance of response handler for specified type <code>responseClass</code>
     * and used <code>mapper</code> instance for reading serialized data
     *
     * @param responseClass class that serialized in response
     * @param mapper custom <code>ObjectMapper</code> instance
     */
    public JacksonHandler(Class<Response> responseClass, ObjectMapper mapper) {
        this.responseClass = responseClass;
        this.mapper = mapper;
    }

    @Override
    public Response handleResponse(HttpResponse response, Void request) throws IOException {

        // Non-200 responses throw before the body stream is opened.
        NetworkUtils.checkStatusLine(response);

        InputStream content = response.getEntity().getContent();
        try {
           return mapper.readValue(content, responseClass);
        } finally {
            // Runs even when readValue throws; Jackson's parse errors are IOException subclasses
            // and propagate unwrapped.
            content.close();
        }
    }

}
