/*
 * Signals a handler failure as an IOException, so HttpEngine's IOException path logs, sniffs and
 * rethrows it; HttpStatusException builds on it.
 */
package com.zalvetia.android.http;

import java.io.IOException;

/**
 * Response handling failure. Used by {@link ResponseHandler} and its children.
 */
public class ResponseHandlerException extends IOException {

    public ResponseHandlerException() {
    }

    public ResponseHandlerException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Attaches the cause with initCause, leaving the message null.
     */
    public ResponseHandlerException(Throwable cause) {
        initCause(cause);
    }

    public ResponseHandlerException(String detailMessage, Throwable cause) {
        super(detailMessage);
        initCause(cause);
    }

}
