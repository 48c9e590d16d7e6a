package com.zalvetia.android.http.handlers;

import com.zalvetia.android.http.ResponseHandler;

import org.apache.http.HttpResponse;

/**
 * Represent class of response handler which ignores the response and its status
 */
public class EmptyHandler implements ResponseHandler<Void, Void> {

    @Override
    public Void handleResponse(HttpResponse response, Void requestObject) {
        // Neither the status nor the body is examined, and the entity is left unread.
        return null;
    }

}
