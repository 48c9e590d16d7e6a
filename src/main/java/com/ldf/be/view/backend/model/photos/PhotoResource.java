/*
 * Gson model of one page of photo items, holding the page number, page size and the item list.
 * getPhotosResourceItem returns the stored list itself, so changes to it show in this object.
 */
package com.ldf.be.view.backend.model.photos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoResource implements Serializable {

	@SerializedName("page")
	private int page;

	@SerializedName("results_per_page")
	private int resultsPerPage;

	@SerializedName("resources")
	private ArrayList<PhotosResourceItem> photosResourceItem;

	public int getPage() {
		return page;
	}

	public int getResultsPerPage() {
		return resultsPerPage;
	}

	public List<PhotosResourceItem> getPhotosResourceItem() {
		return photosResourceItem;
	}
}
