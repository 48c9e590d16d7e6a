/*
 * Checks only the status of a response and yields nothing: any status other than exactly 200
 * throws HttpStatusException, and the body is left unread.
 */
package com.zalvetia.android.http.handlers;

import com.zalvetia.android.http.HttpStatusException;
import com.zalvetia.android.http.ResponseHandler;
import com.zalvetia.android.http.utils.NetworkUtils;

import org.apache.http.HttpResponse;

public class HttpStatusHandler implements ResponseHandler<Void, Void> {

    @Override
    public Void handleResponse(HttpResponse response, Void request) throws HttpStatusException {

        NetworkUtils.checkStatusLine(response);
        return null;
    }

}
