/*
 * Application subclass that, at process start, initializes a static ATTag instance and ACRA crash
 * reporting, and lazily builds one shared Google Analytics tracker from the ga XML configuration.
 */
package com.ldf.be.view;

import android.app.Application;

import com.at.ATTag;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA.init in onCreate reads this annotation, so crashes are reported in TOAST mode using
 * crash_toast_text.
 */
@ReportsCrashes(formKey = "", mailTo = "crashes@reports.example", mode = ReportingInteractionMode.TOAST, resToastText = R.string.crash_toast_text)
public class BeApplication extends Application {
    private static String SUBDOMAIN = "YOUR_SUBDOMAIN";
    private static String SITEID = "YOUR_SITE_ID";
    public static ATTag attag = null;
    private Tracker googleAnalyticsTracker = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // attag stays null until onCreate runs.
        attag = ATTag.init(this, SUBDOMAIN, SITEID);
        ACRA.init(this);
    }

    /**
     * Synchronized so concurrent first calls create only one tracker; later calls return the
     * cached instance.
     */
    public synchronized Tracker getTracker() {
        if (this.googleAnalyticsTracker == null) {
            this.googleAnalyticsTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.ga);
        }
        return this.googleAnalyticsTracker;
    }
}
