/*
 * Gson target that holds only the Profile read from the JSON profile key.
 */
package com.ldf.be.view.backend.model.tests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TestsAnswer implements Serializable {
    @SerializedName("profile")
    private Profile profile;

    public Profile getProfile() {
        return profile;
    }
}
