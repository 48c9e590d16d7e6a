package com.ldf.be.view.ui.fragment.details;

import android.os.Bundle;

import com.ldf.be.view.backend.model.BaseResourceItem;
import com.ldf.be.view.backend.model.astro.ZodiacalSign;
import com.ldf.be.view.backend.model.buzz.BuzzResourceItem;
import com.ldf.be.view.backend.model.photos.PhotosResourceItem;
import com.ldf.be.view.backend.model.tests.TestsAnswerResponse;
import com.ldf.be.view.backend.model.tests.TestsResourceItem;
import com.ldf.be.view.backend.model.tv.TvResourceItem;
import com.ldf.be.view.ui.fragment.favorites.FavoritesDetailFragment;

import java.util.ArrayList;

/**
 * Class for creating detail fragments
 *
 */
public class DetailsFragmentsFactory {

    /**
     * These keys are shared by every detail fragment. Readers must use the same constants to find
     * the arguments.
     */
    public  static final String BUNDLE_DETAIL_ITEMS = "detail_items";
    public  static final String BUNDLE_START_PAGE = "start_page";
    public  static final String BUNDLE_FEED_URL = "feed_url";
    public  static final String BUNDLE_PAGE_LOADED = "page_loaded";

    /**
     *  Return buzz details fragment with arguments
     *
     * @param buzzItems BuzzResourceItem feed for viewPager
     * @param pageNumber number of current page
     * @param requestUrl requestUrl for fetching new pages
     * @param currentPage for loading new pages correctly
     * @return Buzz Detail Fragment with arguments
     */
    public static AbstractDetailsFragment getBuzzDetailFragment(ArrayList<BuzzResourceItem> buzzItems, int pageNumber, String requestUrl, int currentPage) {
        AbstractDetailsFragment<BuzzResourceItem> buzzDetailFragment = new BuzzDetailFragment();
        Bundle args = new Bundle();
        // The list is stored as Serializable, so every element must be Serializable too, or saving
        // the arguments fails.
        args.putSerializable(BUNDLE_DETAIL_ITEMS, buzzItems);
        args.putInt(BUNDLE_START_PAGE, pageNumber);
        args.putString(BUNDLE_FEED_URL, requestUrl);
        // This records the last feed page already loaded. Further requests to the feed URL then
        // continue after it instead of repeating items.
        args.putInt(BUNDLE_PAGE_LOADED, currentPage);
        buzzDetailFragment.setArguments(args);
        return buzzDetailFragment;
    }

    /**
     *  Return photos details fragment with arguments
     *
     * @param photosItems PhotosResourceItem feed for viewPager
     * @param pageNumber number of current page
     * @param requestUrl requestUrl for fetching new pages
     * @param currentPage for loading new pages correctly
     * @return Photos Detail Fragment with arguments
     */
    public static AbstractDetailsFragment getPhotosDetailFragment(ArrayList<PhotosResourceItem> photosItems, int pageNumber, String requestUrl, int currentPage) {
        AbstractDetailsFragment<PhotosResourceItem> photoDetailFragment = new PhotosDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_DETAIL_ITEMS, photosItems);
        args.putInt(BUNDLE_START_PAGE, pageNumber);
        args.putString(BUNDLE_FEED_URL, requestUrl);
        args.putInt(BUNDLE_PAGE_LOADED, currentPage);
        photoDetailFragment.setArguments(args);
        return photoDetailFragment;
    }

    /**
     *  Return favorites details fragment with arguments
     *
     * @param items List of Resources, Buzz or photos
     * @param pageNumber number of current page
     * @return favorites Detail Fragment with arguments
     */
    public static AbstractDetailsFragment getFavoritesDetailFragment(ArrayList<BaseResourceItem> items, int pageNumber) {
        // Favorites store no feed URL or loaded page, only the items and the start position.
        AbstractDetailsFragment<BaseResourceItem> favoritesDetailsItem = new FavoritesDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_DETAIL_ITEMS, items);
        args.putInt(BUNDLE_START_PAGE, pageNumber);
        favoritesDetailsItem.setArguments(args);
        return favoritesDetailsItem;
    }

    /**
     *  Return On Tv details fragment with arguments
     *
     * @param tvResourceItem TvResourceItem feed for viewPager
     * @param pageNumber number of current page
     * @param requestUrl requestUrl for fetching new pages
     * @param currentPage for loading new pages correctly
     * @return OnTV Detail Fragment with arguments
     */
    public static AbstractDetailsFragment getOnTvDetailFragment(ArrayList<TvResourceItem> tvResourceItem, int pageNumber, String requestUrl, int currentPage) {
        AbstractDetailsFragment<TvResourceItem> onTvDetailFragment = new OnTVDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_DETAIL_ITEMS, tvResourceItem);
        args.putInt(BUNDLE_START_PAGE, pageNumber);
        args.putString(BUNDLE_FEED_URL, requestUrl);
        args.putInt(BUNDLE_PAGE_LOADED, currentPage);
        onTvDetailFragment.setArguments(args);
        return onTvDetailFragment;
    }

    /**
     *  Return Tests details fragment with arguments
     *
     * @param testsResourceItems TestsResourceItem feed for viewPager
     * @param pageNumber number of current page
     * @param requestUrl requestUrl for fetching new pages
     * @param currentPage for loading new pages correctly
     * @return Tests Detail Fragment with arguments
     */

    public static AbstractDetailsFragment getTestDetailFragment(ArrayList<TestsResourceItem> testsResourceItems, int pageNumber, String requestUrl, int currentPage) {
        AbstractDetailsFragment<TestsResourceItem> testDetailFragment = new TestDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_DETAIL_ITEMS, testsResourceItems);
        args.putInt(BUNDLE_START_PAGE, pageNumber);
        args.putString(BUNDLE_FEED_URL, requestUrl);
        args.putInt(BUNDLE_PAGE_LOADED, currentPage);
        testDetailFragment.setArguments(args);
        return testDetailFragment;
    }

    /**
     *  Return Test questions details fragment with arguments
     *
     * @param testsResourceItems FeedItems
     * @return Test questions Detail Fragment with arguments
     */
    public static AbstractDetailsFragment getTestQuestionFragment(ArrayList<TestsResourceItem> testsResourceItems) {
        // Questions always open at the first item, and no feed URL is stored.
        TestQuestionFragment testDetailFragment = new TestQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_DETAIL_ITEMS, testsResourceItems);
        args.putInt(BUNDLE_START_PAGE, 0);
        testDetailFragment.setArguments(args);
        return testDetailFragment;
    }

    /**
     *  Return Astro details fragment with arguments
     *
     * @param zodiacalSigns list of zodiacal signs
     * @return Horoscope Detail Fragment with arguments
     */
    public static AbstractDetailsFragment getAstroDetailFragment(ArrayList<ZodiacalSign> zodiacalSigns) {
        // The whole sign list is passed, and the pager always opens on the first sign.
        AstroDetailsFragment astroDetailsFragment = new AstroDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_DETAIL_ITEMS, zodiacalSigns);
        args.putInt(BUNDLE_START_PAGE, 0);
        astroDetailsFragment.setArguments(args);
        return astroDetailsFragment;
    }

    /**
     *  Return Tests answer details fragment with arguments
     *
     * @param testsResourceItems TestsAnswerResponse feed for viewPager
     * @return TestAnswer Fragment with arguments
     */
    public static AbstractDetailsFragment getTestAnswerFragment(ArrayList<TestsAnswerResponse> testsResourceItems, String answerName, String answerIcon, String answerLink) {
        TestAnswerFragment testDetailFragment = new TestAnswerFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_DETAIL_ITEMS, testsResourceItems);
        args.putInt(BUNDLE_START_PAGE, 0);
        // These extra keys are literal strings, not the class constants, so the reading fragment
        // must use the same literals.
        args.putString("test_name", answerName);
        args.putString("start_page", answerIcon);
        args.putString("test_link",answerLink);
        testDetailFragment.setArguments(args);
        return testDetailFragment;
    }
}
