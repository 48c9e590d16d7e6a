/*
 * Gson model of one page of buzz items, holding the page number, page size, the items and the
 * total result count. The total is the only field with a setter, so callers can replace it after
 * parsing.
 */
package com.ldf.be.view.backend.model.buzz;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BuzzResource implements Serializable {

	@SerializedName("page")
	private int page;

	@SerializedName("results_per_page")
	private int resultsPerPage;

	/**
	 * Null when the JSON has no "resources" key.
	 */
	@SerializedName("resources")
	private ArrayList<BuzzResourceItem> buzzResourceItem;

	@SerializedName("results_count")
	private int totalCount;

	public int getPage() {
		return page;
	}

	public int getResultsPerPage() {
		return resultsPerPage;
	}

	public List<BuzzResourceItem> getBuzzResourceItem() {
		return buzzResourceItem;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
