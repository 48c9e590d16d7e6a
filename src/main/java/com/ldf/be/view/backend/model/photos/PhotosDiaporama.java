package com.ldf.be.view.backend.model.photos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The slideshow behind a photo or buzz item: its thumbnail, its web page, the feed of its photos
 * (a URL holding "results_per_page=32") and how many photos it has.
 */
public class PhotosDiaporama implements Serializable {

	@SerializedName("tns0")
	private String thumbnailImageUrl;

	@SerializedName("web_url")
	private String webUrl;

	@SerializedName("href")
	private String photosFeedUrl;

	@SerializedName("count")
	private int count;

	public String getThumbnailImageUrl() {
		return thumbnailImageUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getPhotosFeedUrl() {
		return photosFeedUrl;
	}

	public int getCount() {
		return count;
	}
}
