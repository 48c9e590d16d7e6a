package com.zalvetia.android.http.handlers;

import com.zalvetia.android.http.ResponseHandler;
import com.zalvetia.android.http.ResponseHandlerException;
import com.zalvetia.android.http.utils.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Represent class of response handler which used {@link org.simpleframework.xml.Serializer} instance for
 * reading from response and map incoming XML to specified type
 */
public class SimpleXmlHandler<Response> implements ResponseHandler<Response, Void> {

    /**
     * One Persister is shared by all handlers built without their own serializer.
     */
    private static final Serializer DEFAULT_SERIALIZER = new Persister();

    private final Serializer serializer;
    private final Class<Response> responseClass;

    public SimpleXmlHandler(Class<Response> serializedClass) {
        this(serializedClass, DEFAULT_SERIALIZER);
    }

    /**
     * Create new instance of response handler for specified type <code>serializedClass</code> and used <code>serializer</code>
     * instance for reading serialized data
     *
     * @param serializedClass class that serialized in response
     * @param serializer custom <code>Serializer</code> instance
     */
    public SimpleXmlHandler(Class<Response> serializedClass, Serializer serializer) {
        this.serializer = serializer;
        this.responseClass = serializedClass;
    }

    @Override
    public Response handleResponse (HttpResponse response, Void request) throws IOException {

        // Non-200 responses throw HttpStatusException before the body stream is opened.
        NetworkUtils.checkStatusLine(response);

        InputStream content = response.getEntity().getContent();
        try {
            return serializer.read(responseClass, content);
        } catch (Exception serializationExc) {
            throw new ResponseHandlerException("Can't deserialize from XML", serializationExc);
        } finally {
            // The stream is closed after both a successful read and a failed one.
            content.close();
        }
    }

}
