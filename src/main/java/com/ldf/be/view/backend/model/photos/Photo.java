/*
 * Gson model holding one photo URL, read from the "tns3" key.
 */
package com.ldf.be.view.backend.model.photos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Photo implements Serializable {

	@SerializedName("tns3")
	private String photoUrl;

	public String getPhotoUrl() {
		// Replaces each "tns3" in the URL with "tns0"; a null URL is returned as null.
		return photoUrl == null ? photoUrl : photoUrl.replace("tns3", "tns0");
	}
}
