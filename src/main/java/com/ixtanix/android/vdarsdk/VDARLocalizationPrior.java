package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.jni.VDARPriorTypeContent;

import java.util.HashMap;
import java.util.Map;

/**
 * A prior selecting the models placed within a distance of a position.
 */
public class VDARLocalizationPrior extends VDARPrior {

	private float latitude;
	private float longitude;
	private float searchDistance;

	/**
	 * @param latitude the latitude in degrees.
	 * @param longitude the longitude in degrees.
	 * @param searchDistance the distance in meters around the position.
	 */
	public VDARLocalizationPrior(float latitude, float longitude, float searchDistance){
		this.latitude = latitude;
		this.longitude = longitude;
		this.searchDistance = searchDistance;
	}

	VDARLocalizationPrior(VDARPriorTypeContent typeContent){
		this(typeContent.getLatitude(), typeContent.getLongitude(), typeContent.getSearchDistance());
	}

	@Override
	public String toString() {
		return "<LocalizationPrior: "+latitude+", "+longitude+", "+searchDistance+"m>";
	}

	@Override
	Map<String, String> getPriorData() {
		Map<String, String> content = new HashMap<String, String>();
		content.put("classType", "LocalizationPrior");
		content.put("latitude", String.valueOf(latitude));
		content.put("longitude", String.valueOf(longitude));
		content.put("searchDistance", String.valueOf(searchDistance));
		return content;
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof VDARLocalizationPrior)){
			return false;
		}
		VDARLocalizationPrior p = (VDARLocalizationPrior)o;
		return Float.compare(latitude, p.latitude) == 0 && Float.compare(longitude, p.longitude) == 0
				&& Float.compare(searchDistance, p.searchDistance) == 0;
	}
}
