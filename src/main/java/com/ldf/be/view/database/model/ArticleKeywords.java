/*
 * ORMLite join row in the article_keywords table that links one FavoriteArticle to one Keywords
 * entry, so an article can carry several keywords through several such rows.
 */
package com.ldf.be.view.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "article_keywords")
public class ArticleKeywords {
    public static final String ARTICLE     = "article";
    public static final String ID          = "id";
    public static final String KEYWORD     = "keyword";
    
    @DatabaseField(generatedId=true)    
    private int id;
    
    /**
     * Stored as the foreign row's id in the article column. With foreign=true and no auto-refresh,
     * a loaded object holds only that id until it is refreshed.
     */
    @DatabaseField(columnName=ARTICLE, foreign=true)
    private FavoriteArticle article;
    
    @DatabaseField(columnName=KEYWORD, foreign=true)
    private Keywords keywords;

    public Keywords getKeywords() {
        return keywords;
    }

    public void setKeywords(Keywords keywords) {
        this.keywords = keywords;
    }

    public FavoriteArticle getArticle() {
        return article;
    }

    public void setArticle(FavoriteArticle article) {
        this.article = article;
    }
}
