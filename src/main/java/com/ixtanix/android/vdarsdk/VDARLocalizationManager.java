package com.ixtanix.android.vdarsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Follows the position of the device while the localization is started, so that the requests sent to the
 * server can tell where the device is.
 */
public class VDARLocalizationManager implements LocationListener {

	private static final String TAG = "VDARLocalizationManager";

	/**
	 * A fix which is older than this, in milliseconds, is replaced by any newer fix, whatever their accuracy.
	 */
	private static final long FIX_MAX_AGE = 2*60*1000;

	/**
	 * Minimum time (milliseconds) and distance (meters) between two updates asked to the providers.
	 */
	private static final long UPDATE_MIN_TIME = 60*1000;
	private static final float UPDATE_MIN_DISTANCE = 50;

	private Location bestLocation = null;

	private LocationManager locationManager = null;

	/**
	 * Start following the position with every enabled provider the application may use. Needs the fine or
	 * the coarse location permission; without them, nothing is started. Must be called from the UI thread.
	 */
	public void startLocalization(){
		Activity activity = VDARModelManager.getAndroidActivity();
		if(locationManager != null || activity == null){
			return;
		}
		if(activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			Log.w(TAG, "No location permission: the localization is not started.");
			return;
		}
		locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
		for(String provider : locationManager.getProviders(true)){
			onLocationChanged(locationManager.getLastKnownLocation(provider));
			locationManager.requestLocationUpdates(provider, UPDATE_MIN_TIME, UPDATE_MIN_DISTANCE, this);
		}
	}

	/**
	 * Stop following the position. The last estimate is kept.
	 */
	public void stopLocalization(){
		if(locationManager != null){
			locationManager.removeUpdates(this);
			locationManager = null;
		}
	}

	/**
	 * @return the best position known, or null if none.
	 */
	public synchronized Location getCurrentBestLocationEstimate(){
		return bestLocation;
	}

	/**
	 * Keep the new fix if there is none yet, if it is as accurate or more, or if the known one is too old.
	 */
	@Override
	public synchronized void onLocationChanged(Location location) {
		if(location == null){
			return;
		}
		if(bestLocation == null || location.getTime() - bestLocation.getTime() > FIX_MAX_AGE
				|| (location.getTime() >= bestLocation.getTime() - FIX_MAX_AGE && location.hasAccuracy()
						&& (!bestLocation.hasAccuracy() || location.getAccuracy() <= bestLocation.getAccuracy()))){
			bestLocation = location;
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
