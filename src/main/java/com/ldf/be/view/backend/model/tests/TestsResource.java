/*
 * One page of test listings as parsed by Gson: page number, page size and the items from the
 * resources key.
 */
package com.ldf.be.view.backend.model.tests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TestsResource implements Serializable {
    @SerializedName("page")
    private int page;

    @SerializedName("profile")
    private Profile profile;
    @SerializedName("results_per_page")
    private int resultsPerPage;
    @SerializedName("resources")
    private ArrayList<TestsResourceItem> testsResourceItem;

    public int getPage() {
        return page;
    }

    public int getResultsPerPage() {
        return resultsPerPage;
    }

    /**
     * Returns the stored ArrayList itself, typed as List, so caller changes reach this object;
     * null when the key is missing.
     */
    public List<TestsResourceItem> getTestsResourceItem() {
        return testsResourceItem;
    }
}
