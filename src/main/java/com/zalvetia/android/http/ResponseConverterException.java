/*
 * Signals a conversion failure as an IOException, so converter errors propagate through the same
 * throws clauses as I/O errors.
 */
package com.zalvetia.android.http;

import java.io.IOException;

/**
 * Response conversion failure. Used by {@link ResponseConverter} and its children.
 */
public class ResponseConverterException extends IOException {

    public ResponseConverterException() {
    }

    public ResponseConverterException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Attaches the cause with initCause, leaving the message null.
     */
    public ResponseConverterException(Throwable cause) {
        initCause(cause);
    }

    public ResponseConverterException(String detailMessage, Throwable cause) {
        super(detailMessage);
        initCause(cause);
    }

}
