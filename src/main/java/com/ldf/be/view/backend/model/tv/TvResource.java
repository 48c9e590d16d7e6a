/*
 * Gson target for one page of TV items, holding page number, page size and the item list from the
 * resources key; getTvResourceItem returns the list itself, not a copy.
 */
package com.ldf.be.view.backend.model.tv;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TvResource implements Serializable {

    @SerializedName("resources")
    private ArrayList<TvResourceItem> tvResourceItem;

    @SerializedName("page")
    private int page;
    @SerializedName("results_per_page")
    private int resultsPerPage;

    public int getPage() {
        return page;
    }

    public int getResultsPerPage() {
        return resultsPerPage;
    }

    public ArrayList<TvResourceItem> getTvResourceItem() {
        return tvResourceItem;
    }
}
