package com.ldf.be.view.backend.model.tests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One answer of a question. Its id is what the result request sends as "response_id".
 */
public class QuestionResponse implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("text")
    private String text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
