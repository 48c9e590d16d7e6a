/*
 * Gson model of a photo's comments link, holding the comment count and the URL found under the
 * JSON "href" key.
 */
package com.ldf.be.view.backend.model.photos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comments implements Serializable {

	@SerializedName("count")
	private int count;

	@SerializedName("href")
	private String commentsUrl;

	public int getCount() {
		return count;
	}

	public String getCommentsUrl() {
		return commentsUrl;
	}
}
