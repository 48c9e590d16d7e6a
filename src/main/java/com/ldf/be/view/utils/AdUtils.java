package com.ldf.be.view.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.smartadserver.android.library.ui.SASAdView;

/**
 * Ad request helpers.
 */
public final class AdUtils {

    private static final String TAG = AdUtils.class.toString();

    private AdUtils() {
    }

    /**
     * Gives the ad view the newest last known location of the enabled providers, so the ad server
     * can target by place. Nothing is set when no location is known or the permission is missing.
     */
    public static void addGeolocationTargeting(SASAdView adView, Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        Location location = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                if (lastKnown != null && (location == null || lastKnown.getTime() > location.getTime())) {
                    location = lastKnown;
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        if (location != null) {
            adView.setLocation(location);
        }
    }
}
