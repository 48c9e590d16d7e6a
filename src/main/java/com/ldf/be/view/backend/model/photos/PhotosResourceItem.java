/*
 * One photo entry mapped by Gson, holding its text, URLs and nested links, plus the content it
 * offers for sharing. getSharedContent builds a new bean from the title and description. It adds
 * the slideshow's web URL only when every object on the path to it is present. The share mode
 * stays the base feed mode.
 */
package com.ldf.be.view.backend.model.photos;

import com.google.gson.annotations.SerializedName;
import com.ldf.be.view.backend.model.BaseResourceItem;
import com.ldf.be.view.backend.model.SharedContentBean;

public class PhotosResourceItem extends BaseResourceItem {

	@SerializedName("title")
	private String title;

	@SerializedName("href")
	private String href;

	@SerializedName("url")
	private String url;

	@SerializedName("web_url")
	private String webUrl;

	@SerializedName("links")
	private Links links;

	@SerializedName("description")
	private String description;

	@SerializedName("image")
	private String imageUrl;

	/**
	 * Filled from the JSON "tns0" key, while Photo reads "tns3".
	 */
	@SerializedName("tns0")
	private String previewImageUrl;

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getTitle() {
		return title;
	}

	public Links getLinks() {
		return links;
	}

	/**
	 * Requires links and its slideshow object to be non-null, since it reads through both without
	 * checks.
	 */
	public String getThumbnailImageUrl() {
		return links.getPhotosDiaporama().getThumbnailImageUrl();
	}

	public String getDescription() {
		return description;
	}

	public String getPreviewImageUrl() {
		return previewImageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLinks(Links links) {
		this.links = links;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPreviewImageUrl(String previewImageUrl) {
		this.previewImageUrl = previewImageUrl;
	}

	@Override
	public SharedContentBean getSharedContent() {
		// A new bean is built on each call, so callers may change it without touching this item.
		SharedContentBean result = new SharedContentBean();
		result.setTitle(getTitle());
		result.setDescription(getDescription());
		// The checks run in order, so a missing links object, slideshow or web URL leaves the
		// article URL unset instead of failing.
		if (getLinks() != null && getLinks().getPhotosDiaporama() != null && getLinks().getPhotosDiaporama().getWebUrl() != null) {
			result.setUrlArticle(getLinks().getPhotosDiaporama().getWebUrl());
		}
		return result;
	}

	@Override
	public int getShareMode() {
		// Keeps the base share mode, the feed mode.
		return super.getShareMode();
	}
}
