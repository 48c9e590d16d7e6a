/*
 * Turns a push message URI into navigation inside MainActivity. processPushMessage first compares
 * the message with the exact section URIs, which go through selectGroup. It then tries the id
 * prefixes, where getArticleId cuts off the trailing id and processArticleId opens a feed fragment
 * at that article. http and https links open a web view over a new BuzzFragment, and anything
 * else, including null, raises IllegalArgumentException.
 */
package com.ldf.be.view.utils;

import android.text.TextUtils;

import com.ldf.be.view.MainActivity;
import com.ldf.be.view.menu.MainMenu;
import com.ldf.be.view.statistic.StatisticTag;
import com.ldf.be.view.ui.fragment.AbstractFeedFragment;
import com.ldf.be.view.ui.fragment.BuzzFragment;
import com.ldf.be.view.ui.fragment.OnTVFragment;
import com.ldf.be.view.ui.fragment.PhotosFragment;
import com.ldf.be.view.ui.fragment.TestsFragment;

/**
 * Helper for push message processing.
 */
public final class PushProcessor {

    public static final String PUSH_BUZZ_HOME = "be://buzz";
    public static final String PUSH_PHOTOS = "be://galeriesphotos";
    public static final String PUSH_TESTS = "be://tests";
    public static final String PUSH_ON_TV = "be://ontv";
    public static final String PUSH_ASTRO = "be://astro";
    public static final String PUSH_BUZZ_ID = "be://buzz/";
    public static final String PUSH_PHOTOS_ID = "be://galeriesphotos/";
    public static final String PUSH_TESTS_ID = "be://tests/";
    public static final String PUSH_ON_TV_ID = "be://ontv/";
    public static final String PUSH_WEB = "http://";
    public static final String PUSH_WEB_SECURE = "https://";
    public static final String PUSH_BE_LIVE = "be://belive";
    public static final String PUSH_MAGAZINE = "be://lemagazine";
    private final MainActivity mainActivity;

    public PushProcessor(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Process Push URI to show needed screen.
     *
     * @param pushMessage - URI to process
     * @throws java.lang.IllegalArgumentException
     */
    public void processPushMessage(String pushMessage) throws IllegalArgumentException {
        // TextUtils.equals accepts null, so a null message passes every exact comparison and is
        // rejected by the explicit null check before any startsWith call.
        if (TextUtils.equals(PUSH_BUZZ_HOME, pushMessage)) {
            selectGroup(MainMenu.MODE_BUZZ);
        } else if (TextUtils.equals(PUSH_PHOTOS, pushMessage)) {
            selectGroup(MainMenu.MODE_PHOTOS);
        } else if (TextUtils.equals(PUSH_TESTS, pushMessage)) {
            selectGroup(MainMenu.MODE_TESTS);
        } else if (TextUtils.equals(PUSH_ON_TV, pushMessage)) {
            selectGroup(MainMenu.MODE_TV);
        } else if (TextUtils.equals(PUSH_ASTRO, pushMessage)) {
            selectGroup(MainMenu.MODE_ASTRO);
        }  else if (TextUtils.equals(PUSH_BE_LIVE, pushMessage)) {
            selectGroup(MainMenu.MODE_BE_LIVE);
        } else if  (TextUtils.equals(PUSH_MAGAZINE, pushMessage)){
            selectGroup(MainMenu.MODE_MAGAZINE);
        } else if (pushMessage == null) {
            throw new IllegalArgumentException("Wrong push URI");
        } else if (pushMessage.startsWith(PUSH_BUZZ_ID)) {
            mainActivity.onGroupClick(MainMenu.MODE_BUZZ);
            String articleId = getArticleId(pushMessage, PUSH_BUZZ_ID);
            processArticleId(FeedType.BUZZ, articleId);
        } else if (pushMessage.startsWith(PUSH_PHOTOS_ID)) {
            mainActivity.onGroupClick(MainMenu.MODE_PHOTOS);
            String articleId = getArticleId(pushMessage, PUSH_PHOTOS_ID);
            processArticleId(FeedType.PHOTOS, articleId);
        } else if (pushMessage.startsWith(PUSH_TESTS_ID)) {
            // In the tests branch the feed fragment is shown before the group click, the reverse
            // order of the other id branches.
            String articleId = getArticleId(pushMessage, PUSH_TESTS_ID);
            processArticleId(FeedType.TESTS, articleId);
            mainActivity.onGroupClick(MainMenu.MODE_TESTS);
        } else if (pushMessage.startsWith(PUSH_ON_TV_ID)) {
            mainActivity.onGroupClick(MainMenu.MODE_TV);
            String articleId = getArticleId(pushMessage, PUSH_ON_TV_ID);
            processArticleId(FeedType.TV, articleId);
        } else if (pushMessage.startsWith(PUSH_WEB) || pushMessage.startsWith(PUSH_WEB_SECURE)) {
            // Web links land in the Buzz section: a BuzzFragment is shown, then its web view
            // fragment for the URL is shown over it, and the right button is hidden. No analytics
            // event is logged on this path.
            mainActivity.onGroupClick(MainMenu.MODE_BUZZ);
            BuzzFragment buzzFragment = new BuzzFragment();
            mainActivity.showFragment(buzzFragment, true, true);
            mainActivity.showFragment(buzzFragment.getWebViewFragment(pushMessage), false, true, true);
            mainActivity.hideRightButton();
        } else {
            throw new IllegalArgumentException("Wrong push URI");
        }
    }

    private void processArticleId(FeedType article, String articleId) {
        AbstractFeedFragment feed = null;
        switch (article) {
            case BUZZ:
                feed = new BuzzFragment();
                break;
            case PHOTOS:
                feed = new PhotosFragment();
                break;
            case TESTS:
                feed = new TestsFragment();
                break;
            case TV:
                feed = new OnTVFragment();
                break;
            default:
                break;
        }
        feed.setArticleIdToOpen(Integer.parseInt(articleId));
        mainActivity.showFragment(feed, true, false, true);
        AnalyticsUtils.onClick(StatisticTag.PUSH, StatisticTag.APPLICATION_LIFECYCLE, mainActivity.getApplication());
    }

    /**
     * Highlights the menu entry, then opens the group, and logs the same push event as the article
     * path.
     */
    private void selectGroup(int mode) {
        mainActivity.selectMainMenuItem(mode);
        mainActivity.onGroupClick(mode);
        AnalyticsUtils.onClick(StatisticTag.PUSH, StatisticTag.APPLICATION_LIFECYCLE, mainActivity.getApplication());
    }

    private String getArticleId(String pushMessage, String typeId) {
        return pushMessage.substring(typeId.length(), pushMessage.length());
    }

    private static enum FeedType {
        BUZZ,
        PHOTOS,
        TESTS,
        TV
    }
}
