package com.ldf.be.view.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One normalized keyword, stored once and shared by every favorite article that uses it through
 * ArticleKeywords rows.
 */
@DatabaseTable(tableName = "keywords")
public class Keywords {
    public static final String ID          = "id";
    public static final String WORD        = "word";

    @DatabaseField(columnName = ID, generatedId=true)
    private int id;

    @DatabaseField(columnName = WORD)
    private String word;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
