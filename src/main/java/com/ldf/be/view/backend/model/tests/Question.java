/*
 * Gson-mapped question of a test: each field is filled from the JSON key named in its annotation,
 * and the getters return the stored references, so callers share the same response list.
 */
package com.ldf.be.view.backend.model.tests;

import com.google.gson.annotations.SerializedName;
import com.ldf.be.view.backend.model.photos.Links;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable {
    @SerializedName("text")
    private String text;

    /**
     * Stays null when the JSON carries no responses key.
     */
    @SerializedName("responses")
    private ArrayList<QuestionResponse> responses;

    @SerializedName("id")
    private String id;

    @SerializedName("links")
    private Links links;

    public String getText() {
        return text;
    }

    public ArrayList<QuestionResponse> getResponses() {
        return responses;
    }

    public String getId() {
        return id;
    }

    public Links getLinks() {
        return links;
    }
}
