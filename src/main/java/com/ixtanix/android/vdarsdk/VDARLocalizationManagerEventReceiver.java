package com.ixtanix.android.vdarsdk;

/**
 * Receiver of the position updates of the device.
 */
public interface VDARLocalizationManagerEventReceiver {
	/**
	 * Called when the localization of the device is updated.
	 * @param latitude the latitude in degrees.
	 * @param longitude the longitude in degrees.
	 * @param searchDistance the distance in meters around the position in which models should be searched.
	 */
	void onLocalizationUpdate(float latitude, float longitude, float searchDistance);
}
