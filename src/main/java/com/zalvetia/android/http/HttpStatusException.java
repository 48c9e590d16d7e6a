/*
 * Carries the server's status code and reason phrase as a ResponseHandlerException, so it is an
 * IOException and HttpEngine logs and sniffs it like other handler failures.
 */
package com.zalvetia.android.http;

import org.apache.http.StatusLine;

/**
 * HTTP status error, carrying the status code and reason phrase returned by the server.
 */
public class HttpStatusException extends ResponseHandlerException {

    protected final int statusCode;
    protected final String reasonPhrase;

    public HttpStatusException(int statusCode, String reasonPhrase) {
        // The message reads, for example, "HTTP 404: Not Found".
        super(String.format("HTTP %d: %s", statusCode, reasonPhrase));
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    public HttpStatusException(StatusLine statusLine) {
        this(statusLine.getStatusCode(), statusLine.getReasonPhrase());
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

}
