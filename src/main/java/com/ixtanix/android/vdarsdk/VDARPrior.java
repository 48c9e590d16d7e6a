package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.jni.VDARPriorTypeContent;

import java.util.Map;

/**
 * A prior restricts the models which the server sends when syncing: by tag, by place, or by application.
 */
public abstract class VDARPrior {

	/**
	 * Return the prior as it is sent to the server: its classType and its own fields.
	 * @return the prior data.
	 */
	abstract Map<String, String> getPriorData();

	/**
	 * Build the prior of a model from the prior type and content which the engine stores with it.
	 * @param priorType the prior type name, as written in the classType of the prior data.
	 * @param typeContent the prior content.
	 * @return the prior, or null if the type is unknown.
	 */
	static VDARPrior constructPriorFromInternalStruct(String priorType, VDARPriorTypeContent typeContent){
		if(priorType.equals("TagPrior")){
			return new VDARTagPrior(typeContent);
		}else if(priorType.equals("LocalizationPrior")){
			return new VDARLocalizationPrior(typeContent);
		}else if(priorType.equals("ApplicationPrior")){
			return new VDARApplicationPrior(typeContent);
		}
		return null;
	}
}
