package com.ldf.be.view.backend.model.photos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Top-level envelope; the page of photos sits under "resource".
 */
public class PhotosResourceResponse implements Serializable {

	@SerializedName("resource")
	private PhotoResource photoResource;

	public PhotoResource getResource() {
		return photoResource;
	}
}
