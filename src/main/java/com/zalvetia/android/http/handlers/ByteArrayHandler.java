/*
 * Reads a whole response body into a byte array, but only after the shared status check has
 * rejected any status other than exactly 200.
 */
package com.zalvetia.android.http.handlers;

import com.zalvetia.android.http.ResponseHandler;
import com.zalvetia.android.http.utils.NetworkUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class ByteArrayHandler implements ResponseHandler<byte[], Void> {

    @Override
    public byte[] handleResponse(HttpResponse response, Void request) throws IOException {

        NetworkUtils.checkStatusLine(response);
        return EntityUtils.toByteArray(response.getEntity());
    }

}
