/*
 * Wraps a TestsAnswer parsed from the JSON resource key, inside the BaseResourceItem type.
 */
package com.ldf.be.view.backend.model.tests;

import com.google.gson.annotations.SerializedName;
import com.ldf.be.view.backend.model.BaseResourceItem;

import java.io.Serializable;

public class TestsAnswerResponse extends BaseResourceItem implements Serializable {
    @SerializedName("resource")
    private TestsAnswer testAnswer;

    public TestsAnswer getTestAnswer() {
        return testAnswer;
    }

    /**
     * Returns a constant zero, not a payload value, so every instance reports the same id.
     */
    @Override public Integer getId() {
        return 0;
    }
}
