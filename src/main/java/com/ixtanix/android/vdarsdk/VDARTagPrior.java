/*
 * Holds one tag and hands it to the server as prior data, under classType "TagPrior" and key
 * "tagName".
 */
package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.jni.VDARPriorTypeContent;

import java.util.HashMap;
import java.util.Map;

/**
 * A prior selecting the models which carry the given tag.
 */
public class VDARTagPrior extends VDARPrior {

	private String tag;

	public VDARTagPrior(String tag){
		this.tag = tag;
	}

	VDARTagPrior(VDARPriorTypeContent typeContent){
		// Rebuilds the prior from the content the engine stored with a model, keeping only its tag
		// name.
		this(typeContent.getTagName());
	}

	@Override
	public String toString() {
		return "<TagPrior: "+tag+">";
	}

	@Override
	Map<String, String> getPriorData() {
		Map<String, String> content = new HashMap<String, String>();
		content.put("classType", "TagPrior");
		content.put("tagName", tag);
		return content;
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof VDARTagPrior)){
			return false;
		}
		String otherTag = ((VDARTagPrior)o).tag;
		// Two priors with null tags are equal; a null tag never equals a non-null one.
		return (tag == null) ? otherTag == null : tag.equals(otherTag);
	}
}
