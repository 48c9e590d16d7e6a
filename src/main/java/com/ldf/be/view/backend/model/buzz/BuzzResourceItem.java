package com.ldf.be.view.backend.model.buzz;

import com.google.gson.annotations.SerializedName;
import com.ldf.be.view.backend.model.BaseResourceItem;
import com.ldf.be.view.backend.model.SharedContentBean;
import com.ldf.be.view.backend.model.photos.Links;
import com.ldf.be.view.sharing.ShareHelper;

/**
 * Buzz feed item: an article (media type 1), a slideshow ("category") or a web-app banner
 * ("opWebApp"). Comments of an article are read into this class too, with their content, creation
 * date and author link.
 */
public class BuzzResourceItem extends BaseResourceItem {

	@SerializedName("type")
	private String type;

	@SerializedName("media_type")
	private Integer mediaType;

	@SerializedName("title")
	private String title;

	@SerializedName("description")
	private String description;

	@SerializedName("tns0")
	private String thumbnailImageUrl;

	@SerializedName("url")
	private String url;

	@SerializedName("href")
	private String href;

	@SerializedName("web_url")
	private String webUrl;

	@SerializedName("body")
	private String htmlBody;

	@SerializedName("icon")
	private String iconUrlWebApp;

	@SerializedName("content")
	private String content;

	@SerializedName("creation_date")
	private String creationDate;

	@SerializedName("links")
	private Links links;

	public String getType() {
		return type;
	}

	public Integer getMediaType() {
		return mediaType;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getThumbnailImageUrl() {
		return thumbnailImageUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getHref() {
		return href;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getHtmlBody() {
		return htmlBody;
	}

	public String getIconUrlWebApp() {
		return iconUrlWebApp;
	}

	public String getContent() {
		return content;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public Links getLinks() {
		return links;
	}

	/**
	 * Shares the web page of the article, or of its slideshow when the item has none of its own.
	 */
	@Override
	public SharedContentBean getSharedContent() {
		SharedContentBean sharedContentBean = new SharedContentBean();
		sharedContentBean.setTitle(getTitle());
		sharedContentBean.setDescription(getDescription());
		if (getWebUrl() != null) {
			sharedContentBean.setUrlArticle(getWebUrl());
		} else if (getLinks() != null && getLinks().getPhotosDiaporama() != null) {
			sharedContentBean.setUrlArticle(getLinks().getPhotosDiaporama().getWebUrl());
		}
		sharedContentBean.setUrlImage(getThumbnailImageUrl());
		return sharedContentBean;
	}

	/**
	 * Always the feed mode, whatever the content.
	 */
	@Override
	public int getShareMode() {
		return ShareHelper.FEED_MODE;
	}
}
