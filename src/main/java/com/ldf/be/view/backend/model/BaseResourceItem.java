package com.ldf.be.view.backend.model;

import com.google.gson.annotations.SerializedName;
import com.ldf.be.view.sharing.Shared;
import com.ldf.be.view.sharing.ShareHelper;

import java.io.Serializable;

/**
 * Base for Gson-mapped backend items. By default it shares nothing: null content and the feed
 * share mode, unless a subclass overrides them.
 */
public class BaseResourceItem implements Serializable, Shared {

	@SerializedName("id")
	private Integer id;

	@SerializedName("publication_date")
	private String publicationDate;

	public Integer getId() {
		return id;
	}

	public String getPublicationDate() {
		return publicationDate;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setPublicationDate(String publicationDate) {
		this.publicationDate = publicationDate;
	}

	@Override
	public SharedContentBean getSharedContent() {
		return null;
	}

	@Override
	public int getShareMode() {
		return ShareHelper.FEED_MODE;
	}

}
