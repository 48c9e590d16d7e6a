/*
 * Top-level Gson wrapper whose resource key holds a TestsResource, returned as is by getResource.
 */
package com.ldf.be.view.backend.model.tests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TestsResourceResponse implements Serializable {
    @SerializedName("resource")
    private TestsResource testsResource;

    public TestsResource getResource() {
        return testsResource;
    }
}
