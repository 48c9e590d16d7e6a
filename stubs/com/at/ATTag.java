/*
 * Stand-in for the AT Internet analytics tag: holds the site it was set up for and writes each
 * hit to the log instead of sending it; nothing leaves the device.
 */
package com.at;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ATTag {

    private static final String TAG = "ATTag";
    private static ATTag instance;

    private final String subdomain;
    private final String siteId;

    private ATTag(String subdomain, String siteId) {
        this.subdomain = subdomain;
        this.siteId = siteId;
    }

    public static synchronized ATTag init(Context context, String subdomain, String siteId) {
        instance = new ATTag(subdomain, siteId);
        return instance;
    }

    /** Hits made before init are dropped, as there is no site to send them for. */
    static synchronized void send(Map<String, String> params) {
        if (instance != null) {
            Log.d(TAG, instance.subdomain + "/" + instance.siteId + " " + params);
        }
    }
}
