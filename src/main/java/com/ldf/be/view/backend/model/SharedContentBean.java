package com.ldf.be.view.backend.model;

import java.io.Serializable;

/**
 * What a share sends: title, texts, the article link and an image link. Unset parts stay null and
 * ShareContentBuilder leaves them out.
 */
public class SharedContentBean implements Serializable {

	private String title;

	private String shortText;

	private String description;

	private String urlArticle;

	private String urlImage;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortText() {
		return shortText;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrlArticle() {
		return urlArticle;
	}

	public void setUrlArticle(String urlArticle) {
		this.urlArticle = urlArticle;
	}

	public String getUrlImage() {
		return urlImage;
	}

	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}
}
