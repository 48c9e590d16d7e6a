/*
 * Gson model of a photo owner, holding a title and the JSON "pseudo_suffix" value, which it
 * exposes as the prefix.
 */
package com.ldf.be.view.backend.model.photos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Owner implements Serializable {

	@SerializedName("title")
	private String title;

	@SerializedName("pseudo_suffix")
	private String prefix;

	public String getTitle() {
		return title;
	}

	public String getPrefix() {
		return prefix;
	}
}
