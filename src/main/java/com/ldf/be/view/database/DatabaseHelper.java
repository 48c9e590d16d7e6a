/*
 * Opens the app's SQLite database through ORMLite, creates its five tables when the database is
 * first made, and hands DatabaseDAO one cached DAO per table.
 */
package com.ldf.be.view.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ldf.be.view.backend.model.tests.TestDatabaseModel;
import com.ldf.be.view.database.model.ArticleKeywords;
import com.ldf.be.view.database.model.FavoriteArticle;
import com.ldf.be.view.database.model.Keywords;
import com.ldf.be.view.database.model.RequestsTime;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Name and schema version passed to SQLiteOpenHelper. onCreate runs only when no database of
     * this name exists yet.
     */
    private static final String DATABASE_NAME = "be.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * DAO caches, filled by the getters below. Each stays null until its first call.
     */
    private Dao<FavoriteArticle, Integer> favoriteArticleDao = null;
    private Dao<Keywords, Integer> keywordsDao = null;
    private Dao<ArticleKeywords, Integer> articleKeywordsDao = null;
    private Dao<RequestsTime, Integer> requestsTimeDao = null;
    private Dao<TestDatabaseModel, Integer> testsDao = null;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // The favorites and keywords tables are created before ArticleKeywords, the link table
            // that refers to both.
            TableUtils.createTable(connectionSource, FavoriteArticle.class);
            TableUtils.createTable(connectionSource, Keywords.class);
            TableUtils.createTable(connectionSource, ArticleKeywords.class);
            TableUtils.createTable(connectionSource, RequestsTime.class);
            TableUtils.createTable(connectionSource, TestDatabaseModel.class);
        } catch (SQLException e) {
            Log.e(getClass().toString(), e.getMessage(), e);
            // Rethrowing makes the open fail. SQLiteOpenHelper runs onCreate inside a transaction,
            // so tables created before the failure are rolled back with it.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i2) {

    }

    /**
     * Each getter creates its DAO with getDao on the first call and returns that same DAO
     * afterwards. A getDao SQLException passes to the caller, and DatabaseDAO logs it.
     */
    public Dao<FavoriteArticle, Integer> getFavoriteArticleDao() throws SQLException {
        if (favoriteArticleDao == null) {
            favoriteArticleDao = getDao(FavoriteArticle.class);
        }

        return favoriteArticleDao;
    }

    public Dao<Keywords, Integer> getKeywordsDao() throws SQLException {
        if (keywordsDao == null) {
            keywordsDao = getDao(Keywords.class);
        }

        return keywordsDao;
    }

    public Dao<ArticleKeywords, Integer> getArticleKeywordsDao() throws SQLException {
        if (articleKeywordsDao == null) {
            articleKeywordsDao = getDao(ArticleKeywords.class);
        }

        return articleKeywordsDao;
    }

    public Dao<RequestsTime, Integer> getRequestsTimeDao() throws SQLException {
        if (requestsTimeDao == null) {
            requestsTimeDao = getDao(RequestsTime.class);
        }

        return requestsTimeDao;
    }

    public Dao<TestDatabaseModel, Integer> getTestsDao() throws SQLException {
        if (testsDao == null) {
            testsDao = getDao(TestDatabaseModel.class);
        }

        return testsDao;
    }
}
