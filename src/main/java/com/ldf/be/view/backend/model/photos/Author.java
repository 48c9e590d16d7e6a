/*
 * Gson model of a photo author; the name comes from the JSON "title" key and the image URL from
 * "tns3".
 */
package com.ldf.be.view.backend.model.photos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Author implements Serializable {

	@SerializedName("title")
	private String name;

	@SerializedName("tns3")
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}
}
