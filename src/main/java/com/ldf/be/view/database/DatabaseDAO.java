/*
 * Stores favorite articles and searches them by keyword, using the ORMLite DAOs that
 * DatabaseHelper provides. Adding a favorite serializes the item to a file under the app's files
 * directory and inserts a FavoriteArticle row that points to it. It then indexes the item's title
 * and description words in the background, as Keywords rows joined to the article through
 * ArticleKeywords. findArticles ranks favorites by how many query words hit their keywords, and
 * removeFavoriteArticle removes that index again. It also records the last request time per URL
 * and which tests are done. initialize must run before getInstance, and every method uses the one
 * static helper.
 */
package com.ldf.be.view.database;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.ldf.be.view.backend.model.BaseResourceItem;
import com.ldf.be.view.backend.model.buzz.BuzzResourceItem;
import com.ldf.be.view.backend.model.photos.PhotosResourceItem;
import com.ldf.be.view.backend.model.tests.TestDatabaseModel;
import com.ldf.be.view.backend.model.tests.TestsResourceItem;
import com.ldf.be.view.backend.model.tv.TvResourceItem;
import com.ldf.be.view.database.model.ArticleKeywords;
import com.ldf.be.view.database.model.FavoriteArticle;
import com.ldf.be.view.database.model.Keywords;
import com.ldf.be.view.database.model.RequestsTime;
import com.ldf.be.view.utils.DateFormatter;
import com.ldf.be.view.utils.StringNormalizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public class DatabaseDAO {
    private static final String TAG = DatabaseDAO.class.toString();
    /**
     * Static, so the holder singleton reads whatever helper the last initialize call set. It is
     * null until then, and getInstance rejects that case.
     */
    private static DatabaseHelper databaseHelper = null;

    private DatabaseDAO() {

    }

    /**
     * Throws IllegalStateException until initialize has set a helper. After that, every call
     * returns the single instance that the holder class creates on first access.
     */
    public static DatabaseDAO getInstance() {
        if (databaseHelper == null) {
            throw new IllegalStateException("You must call initialize() method first");
        }

        return DatabaseDAOHolder.INSTANCE;
    }

    public static void initialize(DatabaseHelper databaseHelper) {
        DatabaseDAO.databaseHelper = databaseHelper;
    }

    /**
     * Writes the item to a file first, then inserts the row with the file path, the item id as
     * article id and the publication date. Returns false if the DAO cannot be obtained or the
     * insert fails. Keyword indexing starts afterwards on a background task, so a true result does
     * not mean the keywords are stored yet.
     */
    public boolean addFavoriteArticle(BaseResourceItem resourceItem, Context context) {
        Dao<FavoriteArticle, Integer> favoriteArticleDao;
        try {
            favoriteArticleDao = databaseHelper.getFavoriteArticleDao();
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }

        FavoriteArticle favoriteArticle = new FavoriteArticle();

        String articleFilePath = saveArticleToFile(resourceItem, context);

        favoriteArticle.setFilePath(articleFilePath);
        favoriteArticle.setArticleId(resourceItem.getId());
        // getDateMills turns the publication date into the millisecond value that
        // FavoriteArticleComparator uses to break ties.
        favoriteArticle.setPublishDate(DateFormatter.getDateMills(resourceItem.getPublicationDate()));

        try {
            favoriteArticleDao.create(favoriteArticle);
            // Called after create so the link rows refer to the stored article row.
            saveKeywords(resourceItem, favoriteArticle);

            return true;
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);

            return false;
        }
    }

    /**
     * Looks up by the item id stored in ARTICLE_ID, not the row id. A database error also gives
     * false.
     */
    public boolean isArticleFavorite(Integer id) {
        return getFavoriteArticleById(id) != null;
    }

    public void removeFavoriteArticle(Integer id) {
        //Removes the article's ArticleKeywords and FavoriteArticle rows, and Keywords no one else uses
        try {
            Dao<ArticleKeywords, Integer> articleKeywordsDao = databaseHelper.getArticleKeywordsDao();
            Dao<Keywords, Integer> keywordsDao = databaseHelper.getKeywordsDao();

            // Selects the KEYWORD column of every link row, not just this article's. It becomes
            // the subquery of the keyword delete.
            QueryBuilder<ArticleKeywords, Integer> articleKeywordsQb = articleKeywordsDao.queryBuilder();
            articleKeywordsQb.selectColumns(ArticleKeywords.KEYWORD);
            SelectArg articleSelectArg = new SelectArg();

            DeleteBuilder<Keywords, Integer> keywordsDB = keywordsDao.deleteBuilder();
            // Deletes each Keywords row whose id is not referenced by any remaining link row.
            keywordsDB.where().notIn(Keywords.ID, articleKeywordsQb);

            DeleteBuilder<ArticleKeywords, Integer> articleKeywordsDB = articleKeywordsDao.deleteBuilder();
            articleKeywordsDB.where().eq(ArticleKeywords.ARTICLE, articleSelectArg);

            PreparedDelete<ArticleKeywords> preparedDeleteAK = articleKeywordsDB.prepare();
            // Argument holder 0 is the only SelectArg, articleSelectArg. It is filled with the
            // favorite row that has this article id.
            preparedDeleteAK.setArgumentHolderValue(0, getFavoriteArticleById(id));

            articleKeywordsDao.delete(preparedDeleteAK);

            // Runs after the link rows are gone, so it drops only the keywords left unused.
            keywordsDao.delete(keywordsDB.prepare());

            // The favorite row is deleted last because the link delete above looks the article
            // up by article id, so it must still exist while it runs.
            Dao<FavoriteArticle, Integer> favoriteArticleDao = databaseHelper.getFavoriteArticleDao();
            DeleteBuilder<FavoriteArticle, Integer> deleteBuilder = favoriteArticleDao.deleteBuilder();
            // Matches ARTICLE_ID, so every favorite row with this item id is removed.
            deleteBuilder.where().eq(FavoriteArticle.ARTICLE_ID, id);
            favoriteArticleDao.delete(deleteBuilder.prepare());

        } catch (SQLException e) {
            // The deletes run without a transaction, so an exception part way through leaves the
            // earlier deletes in place.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * For each space-separated query word, finds the Keywords whose word starts with the
     * normalized word and collects the favorites linked to each. It then adds one to the count of
     * every distinct article found. A count is therefore the number of query words that hit the
     * article. For "chat noir", an article linked to "chaton" and "noirs" scores 2, while one
     * linked only to "chat" scores 1 and comes second. An SQLException on one word is logged and
     * the remaining words still run.
     */
    public List<FavoriteArticle> findArticles(String query) {
        Dao<FavoriteArticle, Integer> favoriteArticleDao;
        Dao<ArticleKeywords, Integer> articleKeywordsDao;
        Dao<Keywords, Integer> keywordsDao;

        Map<FavoriteArticle, Integer> popularityMap = new HashMap<>();
        List<FavoriteArticle> favoriteArticles = new ArrayList<>();
        PreparedQuery<FavoriteArticle> articlesForKeywordQuery = null;

        try {
            favoriteArticleDao = databaseHelper.getFavoriteArticleDao();
            articleKeywordsDao = databaseHelper.getArticleKeywordsDao();
            keywordsDao = databaseHelper.getKeywordsDao();
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
            return favoriteArticles;
        }

        QueryBuilder<Keywords, Integer> qb = keywordsDao.queryBuilder();
        String[] queryWords = query.split(" ");

        for (String queryWord : queryWords) {
            try {
                // Each single quote is doubled, the SQL way of escaping a quote inside a string
                // literal, before the word becomes a LIKE prefix pattern.
                queryWord = StringNormalizer.normalize(queryWord).replaceAll("'", "''");

                qb.where().like(Keywords.WORD, queryWord + '%');
                List<Keywords> keywordsList = keywordsDao.query(qb.prepare());
                if (!keywordsList.isEmpty()) {
                    for (Keywords keywords : keywordsList) {
                        if (articlesForKeywordQuery == null) {
                            // Built once, on first use, and then reused. Only its keyword argument
                            // changes for each keyword.
                            articlesForKeywordQuery = makeArticlesForKeywordQuery(articleKeywordsDao, favoriteArticleDao);
                        }
                        articlesForKeywordQuery.setArgumentHolderValue(0, keywords);

                        // An article linked to several matching keywords of the same word is added
                        // several times here, until the set below collapses the repeats.
                        List<FavoriteArticle> articlesByKey = favoriteArticleDao.query(articlesForKeywordQuery);
                        favoriteArticles.addAll(articlesByKey);
                    }

                    // The HashSet uses FavoriteArticle's equals and hashCode, so each query word
                    // adds at most one to an article's count.
                    Set<FavoriteArticle> set = new HashSet<>(favoriteArticles);

                    for (FavoriteArticle article : set) {
                        if (popularityMap.get(article) == null) {
                            popularityMap.put(article, 1);
                        } else {
                            int amount = popularityMap.get(article);
                            popularityMap.put(article, ++amount);
                        }
                    }

                    // Cleared so the next word's hits are counted on their own.
                    favoriteArticles.clear();
                }
            } catch (SQLException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        Comparator<FavoriteArticle> comparator = new FavoriteArticleComparator(popularityMap);

        // The TreeMap orders keys by the comparator. Its values are not used after this.
        Map<FavoriteArticle, Integer> sortedArticlesMap = new TreeMap<>(comparator);
        sortedArticlesMap.putAll(popularityMap);

        // The key set iterates in comparator order: highest count first, then later publish date.
        favoriteArticles = new ArrayList<>(sortedArticlesMap.keySet());

        return favoriteArticles;
    }

    /**
     * Returns null, not an empty list, when the query fails.
     */
    public List<Keywords> getAllKeywords() {
        List<Keywords> keywordsList;

        try {
            Dao<Keywords, Integer> keywordsDao = databaseHelper.getKeywordsDao();
            keywordsList = keywordsDao.queryForAll();
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
            keywordsList = null;
        }

        return keywordsList;
    }

    /**
     * Returns null, not an empty list, when the query fails.
     */
    public List<ArticleKeywords> getAllArticleKeywords() {
        List<ArticleKeywords> articleKeywordsList;

        try {
            Dao<ArticleKeywords, Integer> articleKeywordsDao = databaseHelper.getArticleKeywordsDao();
            articleKeywordsList = articleKeywordsDao.queryForAll();
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
            articleKeywordsList = null;
        }

        return articleKeywordsList;
    }

    /**
     * Reads back the object that saveArticleToFile serialized, from the path stored on the
     * favorite row. Returns null when no favorite has this article id, or when the file is missing
     * or cannot be deserialized.
     */
    public BaseResourceItem getResourceItem(Integer id) {
        FavoriteArticle article = getFavoriteArticleById(id);
        if (article == null) {
            return null;
        }

        BaseResourceItem resourceItem = null;
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;

        try {
            fileInputStream = new FileInputStream(article.getFilePath());
            objectInputStream = new ObjectInputStream(fileInputStream);
            resourceItem = (BaseResourceItem) objectInputStream.readObject();
        } catch (Exception e) {
            Log.e(getClass().toString(), e.getMessage(), e);
        } finally {
            // Closing the ObjectInputStream also closes the file stream under it. The file stream
            // is closed on its own only when the object stream was never built.
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    //ignore;
                }
            } else if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    //ignore;
                }
            }
        }

        return resourceItem;
    }

    /**
     * Reverses the order in which queryForAll returned the rows. Returns an empty list, not null,
     * on error.
     */
    public List<FavoriteArticle> getFavoriteArticles() {
        List<FavoriteArticle> favoriteArticleList;

        try {
            Dao<FavoriteArticle, Integer> favoriteArticlesDao = databaseHelper.getFavoriteArticleDao();
            favoriteArticleList = favoriteArticlesDao.queryForAll();
            Collections.reverse(favoriteArticleList);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
            favoriteArticleList = new ArrayList<>();
        }

        return favoriteArticleList;
    }

    /**
     * Updates the time on the first row that getLastRequestTime finds for this URL, or creates a
     * row when there is none. The time stored is System.currentTimeMillis at the call.
     */
    public void addRequestTime(String url) {
        RequestsTime lastRequest = getLastRequestTime(url);
        if (lastRequest == null) {
            lastRequest = new RequestsTime();
            lastRequest.setUrl(url);

            lastRequest.setTime(System.currentTimeMillis());

            try {
                Dao<RequestsTime, Integer> requestsTimeDao = databaseHelper.getRequestsTimeDao();
                requestsTimeDao.create(lastRequest);
            } catch (SQLException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            lastRequest.setTime(System.currentTimeMillis());

            try {
                Dao<RequestsTime, Integer> requestsTimeDao = databaseHelper.getRequestsTimeDao();
                requestsTimeDao.update(lastRequest);
            } catch (SQLException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the first row whose URL matches exactly, or null when there is none or the query
     * fails.
     */
    public RequestsTime getLastRequestTime(String url) {
        RequestsTime lastRequestTime;

        try {
            Dao<RequestsTime, Integer> requestsTimeDao = databaseHelper.getRequestsTimeDao();
            QueryBuilder<RequestsTime, Integer> qb = requestsTimeDao.queryBuilder();
            qb.where().eq(RequestsTime.URL, url);
            PreparedQuery<RequestsTime> preparedQuery = qb.prepare();
            lastRequestTime = requestsTimeDao.queryForFirst(preparedQuery);

        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
            lastRequestTime = null;
        }

        return lastRequestTime;
    }

    /**
     * Inserts a new row on each call without checking for an existing one. findTest only asks
     * whether any matching row exists.
     */
    public void addReadyTest(long testId) {
        TestDatabaseModel model = new TestDatabaseModel();
        model.setTestId(testId);

        try {
            Dao<TestDatabaseModel, Integer> testsDao = databaseHelper.getTestsDao();
            testsDao.create(model);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * True when at least one row has this test id. False when none does or the query fails.
     */
    public Boolean findTest(long testId) {
        Boolean foundTest;

        try {
            Dao<TestDatabaseModel, Integer> testsDao = databaseHelper.getTestsDao();
            QueryBuilder<TestDatabaseModel, Integer> qb = testsDao.queryBuilder();
            qb.where().eq(TestDatabaseModel.TEST_ID, testId);
            PreparedQuery<TestDatabaseModel> preparedQuery = qb.prepare();

            foundTest = testsDao.queryForFirst(preparedQuery) != null;
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
            foundTest = false;
        }

        return foundTest;
    }

    /**
     * Builds a query for favorites whose ID appears in the ARTICLE column of the link rows for one
     * keyword. The keyword is the single SelectArg, argument holder 0, which findArticles sets
     * before each run.
     */
    private PreparedQuery<FavoriteArticle> makeArticlesForKeywordQuery(Dao<ArticleKeywords, Integer> articleKeywordDao, Dao<FavoriteArticle, Integer> articleDao) throws SQLException {
        QueryBuilder<ArticleKeywords, Integer> articleKeywordsQb = articleKeywordDao.queryBuilder();
        articleKeywordsQb.selectColumns(ArticleKeywords.ARTICLE);
        SelectArg keywordSelectArg = new SelectArg();
        articleKeywordsQb.where().eq(ArticleKeywords.KEYWORD, keywordSelectArg);

        QueryBuilder<FavoriteArticle, Integer> articlesQb = articleDao.queryBuilder();
        articlesQb.where().in(FavoriteArticle.ID, articleKeywordsQb);
        return articlesQb.prepare();
    }

    /**
     * Indexes the article on an AsyncTask, inside one database transaction. For each word it
     * reuses the Keywords row with that exact normalized word, or creates one, then inserts a link
     * row to the article. An SQLException on one word is caught inside the callable, logged, and
     * the loop moves on. That exception does not roll back the words already stored.
     */
    private void saveKeywords(final BaseResourceItem item, final FavoriteArticle article) {
        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                            new Callable<Void>() {
                                public Void call() throws Exception {

                                    Dao<Keywords, Integer> keywordsDao = null;
                                    Dao<ArticleKeywords, Integer> articleKeywordsDao = null;

                                    try {
                                        keywordsDao = databaseHelper.getKeywordsDao();
                                        articleKeywordsDao = databaseHelper.getArticleKeywordsDao();
                                    } catch (SQLException e) {
                                        Log.e(TAG, e.getMessage(), e);
                                    }

                                    // If either DAO could not be obtained, the callable returns
                                    // without storing anything.
                                    if (keywordsDao != null && articleKeywordsDao != null) {
                                        String[] articleKeywords = getKeywordsStringArray(item);

                                        for (String keyword : articleKeywords) {
                                            try {
                                                keyword = StringNormalizer.normalize(keyword);

                                                QueryBuilder<Keywords, Integer> qb = keywordsDao.queryBuilder();
                                                qb.where().eq(Keywords.WORD, keyword.replaceAll("'", "''"));
                                                PreparedQuery<Keywords> preparedQuery = qb.prepare();

                                                Keywords keywordFromTable = keywordsDao.queryForFirst(preparedQuery);
                                                if (keywordFromTable == null) {
                                                    keywordFromTable = new Keywords();
                                                    keywordFromTable.setWord(keyword);
                                                    keywordsDao.create(keywordFromTable);
                                                }

                                                ArticleKeywords articleKeywordsLink = new ArticleKeywords();
                                                articleKeywordsLink.setArticle(article);
                                                articleKeywordsLink.setKeywords(keywordFromTable);
                                                articleKeywordsDao.create(articleKeywordsLink);
                                            } catch (SQLException e) {
                                                Log.e(TAG, e.getMessage(), e);
                                            }
                                        }
                                    }

                                    return null;
                                }
                            });

                } catch (SQLException e) {
                    Log.e(TAG, e.getMessage(), e);
                }

                return null;
            }
        }).execute();
    }

    /**
     * Takes the title and the body or description text for the four item types handled here. Any
     * other type gives null.
     */
    private String[] getKeywordsStringArray(BaseResourceItem item) {
        if (item instanceof BuzzResourceItem) {
            return splitItemsWords(((BuzzResourceItem) item).getTitle(), ((BuzzResourceItem) item).getHtmlBody());
        } else if (item instanceof PhotosResourceItem) {
            return splitItemsWords(((PhotosResourceItem) item).getTitle(), ((PhotosResourceItem) item).getDescription());
        } else if (item instanceof TestsResourceItem) {
            return splitItemsWords(((TestsResourceItem) item).getTitle(), ((TestsResourceItem) item).getDescription());
        } else if (item instanceof TvResourceItem) {
            return splitItemsWords(((TvResourceItem) item).getTitle(), ((TvResourceItem) item).getDescription());
        }

        return null;
    }

    /**
     * Title and description words go into one HashSet, so an exact repeat is kept once. The
     * returned order is the set's iteration order, not the order in the text. For example, the
     * title "Le chat noir" gives Le, chat and noir, and Le is dropped because it has two
     * characters.
     */
    private String[] splitItemsWords(String title, String description) {
        List<String> wordsList = new ArrayList<>();
        Set<String> words = new HashSet<>(Arrays.asList(title.split(" ")));
        String[] descriptionWordsWithTags = StringNormalizer.removeHtmlTags(description).split(" ");
        words.addAll(Arrays.asList(descriptionWordsWithTags));

        for (String word : words) {
            // words of up to two characters are not stored as keywords
            if (word.length() > 2) {
                // The length check runs on the raw text before entity decoding, so "&amp;" passes
                // the check at 5 characters and is then stored as "&".
                word = String.valueOf(Html.fromHtml(word));
                wordsList.add(word);
            }
        }

        String[] wordsArray = new String[wordsList.size()];
        wordsList.toArray(wordsArray);

        return wordsArray;
    }

    /**
     * Matches on ARTICLE_ID, the resource item id, and returns the first such row. Returns null
     * when there is none or the query fails.
     */
    private FavoriteArticle getFavoriteArticleById(Integer id) {
        FavoriteArticle favoriteArticle;

        try {
            Dao<FavoriteArticle, Integer> favoriteArticleDao = databaseHelper.getFavoriteArticleDao();
            QueryBuilder<FavoriteArticle, Integer> queryBuilder = favoriteArticleDao.queryBuilder();
            queryBuilder.where().eq(FavoriteArticle.ARTICLE_ID, id);
            PreparedQuery<FavoriteArticle> preparedQuery = queryBuilder.prepare();

            favoriteArticle = favoriteArticleDao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
            favoriteArticle = null;
        }

        return favoriteArticle;
    }

    /**
     * Serializes the item into favorites/<item id> under the app's files directory and returns the
     * file's absolute path, or null when writing fails. Saving the same id again writes over the
     * same file.
     */
    private String saveArticleToFile(BaseResourceItem item, Context context) {
        File favoritesFolder = new File(context.getFilesDir(), "favorites");
        // The result of mkdir is ignored. When the folder already exists, mkdir returns false and
        // the write goes ahead.
        favoritesFolder.mkdir();

        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        String filePath = null;

        try {
            File file = new File(favoritesFolder, String.valueOf(item.getId()));
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(item);
            filePath = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            Log.e(getClass().toString(), e.getMessage(), e);
        } catch (IOException e) {
            Log.e(getClass().toString(), e.getMessage(), e);
        } finally {
            // As in getResourceItem, closing the object stream also closes the file stream beneath
            // it.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    //ignore;
                }
            } else if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    //ignore;
                }
            }
        }

        return filePath;
    }

    /**
     * INSTANCE is created when this class is first used, which happens only in getInstance. JVM
     * class initialization runs that creation once.
     */
    private static class DatabaseDAOHolder {
        public static final DatabaseDAO INSTANCE = new DatabaseDAO();
    }

    /**
     * Orders articles by hit count, highest first. On equal counts, the later publish date comes
     * first.
     */
    private class FavoriteArticleComparator implements Comparator<FavoriteArticle> {
        private final Map<FavoriteArticle, Integer> map;

        private FavoriteArticleComparator(Map<FavoriteArticle, Integer> map) {
            this.map = map;
        }

        @Override
        public int compare(FavoriteArticle lhs, FavoriteArticle rhs) {
            // Starts at -1 and never becomes 0, so the TreeMap in findArticles keeps every article
            // as its own key, even when counts and dates are equal.
            int result = -1;

            // Both lookups find a value because every key the TreeMap compares comes from this
            // same map.
            Integer val1 = map.get(lhs);
            Integer val2 = map.get(rhs);

            if (val1 > val2) {
                result = -1;
            } else if (val1 < val2) {
                result = 1;
            } else {
                long lhsDate = lhs.getPublishDate();
                long rhsDate = rhs.getPublishDate();

                if (lhsDate < rhsDate) {
                    result = 1;
                }
            }

            return result;
        }
    }
}
