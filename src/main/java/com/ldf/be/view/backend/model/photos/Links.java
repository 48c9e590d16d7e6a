/*
 * Gson model of a photo item's "links" object, grouping the slideshow, owner, comments, author and
 * photo objects under their JSON keys. Each one stays null when its key is missing. Only the
 * slideshow can be replaced after parsing, through its setter.
 */
package com.ldf.be.view.backend.model.photos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Links implements Serializable {

	@SerializedName("diaporama")
	private PhotosDiaporama photosDiaporama;

	@SerializedName("owner")
	private Owner owner;

	@SerializedName("comments")
	private Comments comments;

	@SerializedName("author")
	private Author author;

	@SerializedName("photo")
	private Photo photo;

	public PhotosDiaporama getPhotosDiaporama() {
		return photosDiaporama;
	}

	public Owner getOwner() {
		return owner;
	}

	public Comments getComments() {
		return comments;
	}

	public Author getAuthor() {
		return author;
	}

	public void setPhotosDiaporama(PhotosDiaporama photosDiaporama) {
		this.photosDiaporama = photosDiaporama;
	}

	public Photo getPhoto() {
		return photo;
	}

}
