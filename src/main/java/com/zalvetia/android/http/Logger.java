/*
 * Records one request's lifecycle under its id: HttpEngine creates one Logger per request and
 * calls onStart, onRequest, onResponse or onFailure, then onFinally. Lines go straight to debug
 * output when DEBUG logging is on for the tag; otherwise they are buffered and written as one
 * error entry only if a failure was reported.
 */
package com.zalvetia.android.http;

import android.os.SystemClock;
import android.util.Log;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

/**
 * Http request execution logger.
 */
class Logger {

    private static final String LOG_FAILURE_HEADER = "--------------- FAILURE ----------------";
    private static final String LOG_REQUEST_HEADER = "--------------- REQUEST ----------------";
    private static final String LOG_RESPONSE_HEADER = "--------------- RESPONSE ---------------";

    private final String id;
    private long requestStartTime;
    private StringBuilder builder = new StringBuilder();
    /**
     * Starts true and only onFailure clears it; onFinally reads it to decide whether to emit the
     * buffer.
     */
    private boolean success = true;

    public Logger(String id) {
        this.id = id;
    }

    /**
     * Drops lines when even ERROR is not loggable for the tag; with DEBUG loggable each line is
     * logged at once, else it is kept for onFinally.
     */
    private void print(String line) {
        if (Log.isLoggable(HttpEngine.TAG, Log.ERROR)) {
            if (Log.isLoggable(HttpEngine.TAG, Log.DEBUG)) {
                Log.d(HttpEngine.TAG, line);
            } else {
                builder.append(line).append("\n");
            }
        }
    }

    public void onStart() {
        requestStartTime = SystemClock.uptimeMillis();
    }

    public void onFinally() {
        if (!success) {
            if (!Log.isLoggable(HttpEngine.TAG, Log.DEBUG)) {
                Log.e(HttpEngine.TAG, builder.toString());
            }
        }
        long requestTime = SystemClock.uptimeMillis() - requestStartTime;
        print(String.format("%s: request executed in %d ms", id, requestTime));
    }

    public void onFailure(Throwable exception) {
        success = false;
        print(LOG_FAILURE_HEADER);
        print(String.format("%s: %s", id, Utils.toString(exception)));
    }

    public void onRequest(HttpRequest request) {
        print(LOG_REQUEST_HEADER);
        print(Utils.toString(request));
    }

    public void onResponse(HttpResponse response) {
        print(LOG_RESPONSE_HEADER);
        print(Utils.toString(response));
    }
}
