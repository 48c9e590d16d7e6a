/*
 * Application-level prior carrying no data of its own: each constructor ignores its argument,
 * getPriorData yields only the classType entry, and any two instances compare equal.
 */
package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.jni.VDARPriorTypeContent;
import org.json.simple.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class VDARApplicationPrior extends VDARPrior {

	@Override
	public String toString() {
		return "<ApplicationPrior>";
	}

	public VDARApplicationPrior() {}
	public VDARApplicationPrior(JSONObject jsonPrior) {}
	public VDARApplicationPrior(VDARPriorTypeContent typeContent) {}

	@Override
	Map<String, String> getPriorData() {
		Map<String, String> content = new HashMap<String, String>();
		content.put("classType", "ApplicationPrior");
		return content;
	}
	
	@Override
	public boolean equals(Object o) {
		// instanceof makes subclass instances equal too, and null unequal.
		return (o instanceof VDARApplicationPrior);
	}

}
