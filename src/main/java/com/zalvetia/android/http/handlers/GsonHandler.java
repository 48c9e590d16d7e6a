package com.zalvetia.android.http.handlers;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalvetia.android.http.HttpStatusException;
import com.zalvetia.android.http.ResponseHandler;
import com.zalvetia.android.http.ResponseHandlerException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.HttpResponse;

/**
 * Represent class of response handler which used {@link com.google.gson.Gson} instance for
 * reading from response and map incoming json to specified type
 */
public class GsonHandler<Response> implements ResponseHandler<Response, Void> {

    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Shared by every handler built without its own Gson; Gson instances are thread-safe.
     */
    private static final Gson DEFAULT_GSON = new Gson();

    private final Gson gson;
    private final Class<Response> responseClass;
    private final String charset;

    /**
     * Create new instance of response handler for specified type <code>response</code> and used <code>gson</code>
     * instance for reading serialized data
     *
     * @param serializedClass class that serialized in response
     * @param gson custom gson instance
     */
    public GsonHandler(Class<Response> serializedClass, Gson gson) {
        this(serializedClass, gson, DEFAULT_CHARSET);
    }

    public GsonHandler(Class<Response> serializedClass) {
        this(serializedClass, DEFAULT_GSON, DEFAULT_CHARSET);
    }

    public GsonHandler(Class<Response> serializedClass, String charset) {
        this(serializedClass, DEFAULT_GSON, charset);
    }

    public GsonHandler(Class<Response> serializedClass, Gson gson, String charset) {
        this.responseClass = serializedClass;
        this.gson = gson;
        this.charset = charset;
    }

    @Override
    public Response handleResponse(HttpResponse response, Void request) throws IOException {

        // An unsupported charset name throws here, before the try, so there is no reader to close
        // yet.
        Reader reader = new InputStreamReader(response.getEntity().getContent(), charset);
        try {
            // An empty body makes Gson return null rather than throw; under an error status that
            // is reported as the status. An error status's JSON body is still returned, as callers
            // read the server's refusal (e.g. a wrong login) from it.
            Response data = gson.fromJson(reader, responseClass);
            if (data == null && response.getStatusLine().getStatusCode() / 100 != 2) {
                throw new HttpStatusException(response.getStatusLine());
            }
            return data;
        } catch (JsonParseException parseEx) {
            // Parse errors are rethrown as ResponseHandlerException so callers see a handler
            // failure.
            throw new ResponseHandlerException(parseEx);
        } finally {
            // Closing the reader also closes the entity stream, whether parsing succeeded or
            // failed.
            reader.close();
        }
    }

}
