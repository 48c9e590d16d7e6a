package com.ldf.be.view.backend.model.tests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row marking a quiz as done. DatabaseDAO.findTest looks rows up by the "test_id" column.
 */
@DatabaseTable(tableName = "tests")
public class TestDatabaseModel {
    public static final String ID      = "id";
    public static final String TEST_ID = "test_id";

    @DatabaseField(columnName = ID, generatedId = true)
    private int id;

    @DatabaseField(columnName = TEST_ID)
    private long testId;

    public void setTestId(long testId) {
        this.testId = testId;
    }
}
