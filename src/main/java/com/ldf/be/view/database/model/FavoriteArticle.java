/*
 * ORMLite entity for a row of favorite_articles that records a saved article: its article number,
 * a type string, a local file path and a publish timestamp held as a nullable Long. The public
 * column-name constants let query code name columns without string literals, and ArticleKeywords
 * rows point at this table through their article column. Equality and hashing compare every mapped
 * field, including the generated id.
 */
package com.ldf.be.view.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "favorite_articles")
public class FavoriteArticle {
    public static final String ARTICLE_ID  = "article_id";
    public static final String FILE_PATH   = "file_path";
    public static final String ID          = "id";
    public static final String PUBLISH_DATE = "date";
    public static final String TYPE        = "type";

    /**
     * The database assigns this on insert, so it stays 0 on an object that has not been saved.
     * That value also takes part in equals and hashCode.
     */
    @DatabaseField(columnName = ID, generatedId=true)
    private int id;
    
    @DatabaseField(columnName = ARTICLE_ID)
    private int articleId;
    
    @DatabaseField(columnName = TYPE)
    private String type;
    
    @DatabaseField(columnName = FILE_PATH)
    private String filePath;
    
    /**
     * Boxed so that a missing date maps to SQL NULL instead of 0.
     */
    @DatabaseField(columnName = PUBLISH_DATE)
    private Long publishDate;
    
    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Long publishDate) {
        this.publishDate = publishDate;
    }

    /**
     * Two unsaved copies of the same article are equal while both ids are 0. Once one of them is
     * inserted its id changes and they no longer match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FavoriteArticle that = (FavoriteArticle) o;

        if (articleId != that.articleId) return false;
        if (id != that.id) return false;
        if (filePath != null ? !filePath.equals(that.filePath) : that.filePath != null) return false;
        if (publishDate != null ? !publishDate.equals(that.publishDate) : that.publishDate != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + articleId;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
        result = 31 * result + (publishDate != null ? publishDate.hashCode() : 0);
        return result;
    }

}
