/*
 * Top-level Gson wrapper whose resource key holds a TvResource, returned as is by getResource.
 */
package com.ldf.be.view.backend.model.tv;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TvResourceResponse implements Serializable {

    @SerializedName("resource")
    private TvResource tvResource;

    public TvResource getResource() {
        return tvResource;
    }
}
