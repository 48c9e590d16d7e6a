package com.ldf.be.view.backend.model.tests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A quiz result profile. The image URL is the "tns1" size; TestAnswerFragment asks for "tns0".
 */
public class Profile implements Serializable {
    @SerializedName("title")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("tns1")
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
