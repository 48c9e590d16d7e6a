/*
 * ORMLite row of the "requests_time" table that pairs a feed URL with a time; the database assigns
 * the id on insert, so a new row needs only setUrl and setTime.
 */
package com.ldf.be.view.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Time in milliseconds of the last request made to one feed URL.
 */
@DatabaseTable(tableName = "requests_time")
public class RequestsTime {
    /**
     * Column names used by the annotations below, and usable when building queries on this table.
     */
    public static final String ID          = "id";
    public static final String TIME        = "time";
    public static final String URL         = "url";

    /**
     * generatedId makes the database assign the id on create, so code never sets it.
     */
    @DatabaseField(columnName = ID, generatedId=true)
    private int id;

    @DatabaseField(columnName = URL)
    private String url;

    @DatabaseField(columnName = TIME)
    private long time;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
