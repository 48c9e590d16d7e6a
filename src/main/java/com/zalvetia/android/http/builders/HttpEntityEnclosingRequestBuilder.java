package com.zalvetia.android.http.builders;

import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Abstract base class HttpEntityEnclosingRequestBuilder is used for creating HttpEntityEnclosingRequest objects.
 * It defines not final parameters of the HttpEntityEnclosingRequest.
 *
 */
abstract class HttpEntityEnclosingRequestBuilder<Builder extends HttpEntityEnclosingRequestBuilder,
        Request extends HttpEntityEnclosingRequest> extends HttpRequestBuilder<Builder, Request> {

    /**
     * Default charset that is used to encode all request data.
     */
    protected static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Files stored in usual file system.
     */
    protected final Map<String, FileBody> files = new HashMap<String, FileBody>();

    /**
     * Blobs - data streams.
     */
    protected final Map<String, InputStreamBody> blobs = new HashMap<String, InputStreamBody>();

    /**
     * Clears the parts, then the base state, so the builder can be reused.
     */
    @Override
    public Builder reset() {
        files.clear();
        blobs.clear();
        return super.reset();
    }

    /**
     * Adds file to request. If file is not accessible - no error.
     * @param parameterName name of file parameter.
     * @param file file in the file system.
     * @param mimeType mime type of the file, it is required.
     * @return this instance of Builder.
     */
    public Builder file(String parameterName, File file, String mimeType) {
        // One part per parameter name: a later call with the same name replaces the earlier one.
        // Part order follows HashMap iteration, not call order.
        files.put(parameterName, new FileBody(file, mimeType));
        return (Builder)this;
    }

    /**
     * The part's file name defaults to the parameter name.
     */
    public Builder data(String parameterName, InputStream inputStream, String mimeType) {
        return data(parameterName, parameterName, inputStream, mimeType);
    }

    public Builder data(
            String parameterName, String fileName, InputStream inputStream, String mimeType) {
        // The stream is not read here. It is consumed when the request entity is written.
        blobs.put(parameterName, new InputStreamBody(inputStream, mimeType, fileName));
        return (Builder)this;
    }

    public Builder data(String parameterName, byte[] datum, String mimeType) {
        return data(parameterName, parameterName, datum, mimeType);
    }

    public Builder data(String parameterName, String fileName, byte[] datum, String mimeType) {
        // The array is wrapped, not copied, so changes to it before sending change the content.
        return data(parameterName, fileName, new ByteArrayInputStream(datum), mimeType);
    }

    @Override
    public Request build() {
        // Build URI.
        Uri.Builder uriBuilder = (uri == null)
                ? new Uri.Builder() : uri.buildUpon();
        // Each component is appended as an encoded path segment, so a "/" inside one becomes
        // "%2F".
        for (String path: paths) {
            uriBuilder.appendPath(path);
        }
        Request request = createHttpEntityEnclosingRequest(uriBuilder.build().toString());

        // Add headers.
        for (Header header: headers) {
            request.addHeader(header);
        }

        try {
            // Build entity.
            if (files.size() <= 0 && blobs.size() <= 0) {
                request.setEntity(new UrlEncodedFormEntity(params, DEFAULT_CHARSET));
            } else {
                MultipartEntity multipartEntity = new MultipartEntity();
                // In multipart mode, every param becomes a UTF-8 text part alongside the file and
                // blob parts.
                for (NameValuePair parameter: params) {
                    multipartEntity.addPart(parameter.getName(), new StringBody(
                            parameter.getValue(), Charset.forName(DEFAULT_CHARSET)));
                }
                for (Map.Entry<String, FileBody> fileEntry: files.entrySet()) {
                    multipartEntity.addPart(fileEntry.getKey(), fileEntry.getValue());
                }
                for (Map.Entry<String, InputStreamBody> blobEntry: blobs.entrySet()) {
                    multipartEntity.addPart(blobEntry.getKey(), blobEntry.getValue());
                }
                request.setEntity(multipartEntity);
            }

            return request;
        } catch (IllegalCharsetNameException error) {
            // UTF-8 is always available, so failing to use it is treated as an internal error.
            throw new InternalError(DEFAULT_CHARSET + " is not supported");
        } catch (UnsupportedEncodingException error) {
            throw new InternalError(DEFAULT_CHARSET + " is not supported");
        }
    }

    /**
     * Creates HttpEntityEnclosingRequest of some concrete HTTP method.
     * Must be defined in the subclass.
     */
    protected abstract Request createHttpEntityEnclosingRequest(String uri);
}
