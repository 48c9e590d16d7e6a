/*
 * Shows a list of detail items, one per ViewPager page, and can append more items from a paged
 * feed. onCreateView takes the items, start position, feed URL and last loaded page from the
 * arguments bundle. When a feed URL is present, the adapter adds one loading page at the end;
 * creating it requests the next page through the subclass's requestFeed, which must answer with
 * processResponseItems. Each page's scroll listener hides or restores the header, ad banner and
 * footer. The footer's favorite checkbox stores the current item through DatabaseDAO.
 */
package com.ldf.be.view.ui.fragment.details;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.BaseResourceItem;
import com.ldf.be.view.database.DatabaseDAO;
import com.ldf.be.view.ui.dialog.NotificationDialog;
import com.ldf.be.view.ui.fragment.AbstractFeedFragment;
import com.ldf.be.view.ui.fragment.BaseFragment;
import com.ldf.be.view.utils.AdUtils;
import com.ldf.be.view.utils.AnalyticsUtils;
import com.ldf.be.view.utils.AnimationHelper;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.List;

/**
 * Details fragment showing items in a pager.
 */

public abstract class AbstractDetailsFragment<T> extends BaseFragment {

    /** ViewPager for details. */
    protected ViewPager viewPager;

    /** List of detail items. */
    protected List<T> detailsList;

    /** Feed url. */
    private String feedUrl;

    /** Check for load more. */
    private boolean loadMore = true;

    /** Page for requesting. */
    private int currentPage = 1;

    /** Set while the page the loading page asked for is loading, so it is asked for once. */
    private boolean isPageLoading = false;

    /**
     * The most recently created loading page. processResponseItems hides it when the feed returns
     * nothing more.
     */
    private View progressView;

    /** Bottom ad container. */
    protected FrameLayout bannerView;

    /** Bufer for hiding animation. */
    private int bannerHeight;

    /** Footer view. */
    private View footerView;

    /** Favorite checkbox. */
    private CheckBox favoriteCheckBox;

    /**
     * Footer controls that onPageSelected hides on the loading page, where there is no item to
     * favorite or share.
     */
    private View leftDivider;
    private View rightDivider;
    private View shareView;

    /** Footer height. */
    private int footerHeight;

    /** Scroll boundary. */
    private int scrollHeight;

    /**
     * Read from MainActivity in onCreateView; it is part of the content-dependent hiding
     * threshold.
     */
    private int headerHeight;

    /**
     * Optional and only called from onDestroyView.
     */
    private FragmentCallback fragmentCallback;

    public void setFragmentCallback(FragmentCallback fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }

    /** Handler for computing the scroll boundary. */
    private Handler scrollHandler;

    /**
     * Measured height of the ScrollView's child, recorded by setScrollHeight's layout listener; 0
     * until then.
     */
    private int scrollContentHeight;

    /**
     * Measured height of the ScrollView itself; 0 until its first layout.
     */
    private int scrollContainerHeight;

    /** Flag for determine who hide header. If true it depends by content height of scroll view. */
    private boolean isHidingDependsByContent = false;

    /** Flag for disabling and enabling auto hide. */
    private boolean isHiding = true;

    /**
     * Posted by each of setScrollHeight's two layout listeners. Only the run after both heights
     * are known sets scrollHeight; for example, content 2400 and container 1600 give 800.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if ((scrollContainerHeight != 0) && (scrollContentHeight != 0)) {
                //Determine scroll height.
                scrollHeight = Math.abs(scrollContentHeight - scrollContainerHeight);
                Log.d(AbstractDetailsFragment.class.getName(), String.valueOf(scrollHeight));
            }
        }
    };

    /**
     * The <code>PagerAdapter</code> that provides
     * the page views to display in this screen's
     * <code>ViewPager</code>.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        /**
         * A position at or past the item count can only be the extra loading slot that getCount
         * adds, so it gets a progress view instead of a detail page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = null;
            if ((position >= detailsList.size()) && (feedUrl != null)) {

                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_progress, null);
                LinearLayout parent = (LinearLayout) view.findViewById(R.id.item_progress_parent);
                parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Each time the loading page is created, the page number advances before the next
                // page is requested, unless that page is still loading.
                progressView = view;
                // Example: with page_loaded 1, the first creation of the loading page sets
                // currentPage to 2 and requests page 2. isPageLoading stays true until
                // processResponseItems runs, so a recreated loading page requests nothing more.
                if (!isPageLoading) {
                    currentPage++;
                    if (loadMore) {
                        isPageLoading = true;
                        loadMore();
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            } else {

                // Real items are built by the subclass, which must report scrolling through this
                // listener.
                view = getPageView(position, new DetailScrollListener() {
                    @Override
                    public void onScrollUp() {
                        showHeader(true);
                        showBanner();
                        showFooter();
                    }

                    @Override
                    public void onScrollDown() {
                        Log.d("ScrollHiding", String.valueOf(scrollHeight) + ">" + String.valueOf(headerHeight) + "+" + String.valueOf(bannerView.getHeight()) + "+" + String.valueOf(footerView.getHeight()));
                        // After setScrollHeight, hiding happens only when the scrollable distance
                        // exceeds the space the header, banner and footer take. Example: 800 > 100
                        // + 150 + 120 hides them; 300 would not. Otherwise the setHiding flag
                        // decides.
                        if (isHidingDependsByContent) {
                            if (scrollHeight > headerHeight + bannerView.getHeight() + footerView.getHeight()) {
                                hideHeader(true);
                                hideBanner();
                                hideFooter();
                            }
                        } else {
                            if (isHiding) {
                                hideHeader(true);
                                hideBanner();
                                hideFooter();
                            }
                        }
                    }
                });
            }

            // Index 0 only sets the child's drawing order; the ViewPager places pages by their
            // item position.
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Example: 10 items with a feed URL and more to load give 11 pages, the loading page
            // being index 10. Once loadMore is false, the count drops back to 10.
            return (((feedUrl != null) && loadMore) ? detailsList.size() + 1 : detailsList.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so identity of the view is
            // enough.
            return view.equals(o);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged discard and rebuild all live pages.
            // This is how appended items replace the loading page, and how the loading page
            // disappears once paging stops.
            return POSITION_NONE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.detail_screen, container, false);
        // processResponseItems adds to this list, so the list passed in must accept additions.
        // Each element is also cast to BaseResourceItem elsewhere.
        detailsList = (List<T>) getArguments().getSerializable("detail_items");
        int startPage = getArguments().getInt("start_page", 0);
        feedUrl = getArguments().getString("feed_url");
        // The last feed page already fetched; getInt yields 0 when the key is absent. The loading
        // page increments it before each request.
        currentPage = getArguments().getInt("page_loaded");
        viewPager = (ViewPager) view.findViewById(R.id.detail_view_pager);
        bannerView = (FrameLayout) view.findViewById(R.id.detail_ad_container);
        footerView = view.findViewById(R.id.detail_footer);
        favoriteCheckBox = (CheckBox) view.findViewById(R.id.detail_favorite);
        leftDivider = view.findViewById(R.id.detail_footer_left_divider);
        rightDivider = view.findViewById(R.id.detail_footer_right_divider);
        shareView = view.findViewById(R.id.detail_share);
        // This cast needs the host activity to be MainActivity.
        headerHeight = ((MainActivity) getActivity()).getHeaderHeight();

        favoriteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so checked means the user
                // just added the item.
                if (((CheckBox) v).isChecked()) {
                    DatabaseDAO.getInstance().addFavoriteArticle(
                            (BaseResourceItem) detailsList.get(viewPager.getCurrentItem()), getActivity());
                    NotificationDialog notificationDialog = new NotificationDialog(getActivity(), R.drawable.favorite_dialog_title, R.drawable.favorite_dialog_star);
                    notificationDialog.setAutoClose(true);
                    notificationDialog.show();
                    AnalyticsUtils.onClick(getStatisticStringTag(), getStatisticLevel2(), getActivity().getApplication());
                } else {
                    DatabaseDAO.getInstance().removeFavoriteArticle(((BaseResourceItem) detailsList.get(viewPager.getCurrentItem())).getId());
                    NotificationDialog notificationDialog = new NotificationDialog(getActivity(), R.drawable.favorite_dialog_removed_title, R.drawable.favorite_dialog_cross);
                    notificationDialog.setAutoClose(true);
                    notificationDialog.show();
                }
            }
        });

        // The subclass sets up its views before the adapter exists, so no page is built before
        // that setup.
        initializeBaseViews(view);

        setLeftButton(R.drawable.back_button_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        hideRightButton();

        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                AbstractDetailsFragment.this.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Selecting page 0 on a fresh pager is no change, so the listener does not fire for it.
        // The start page is therefore prepared directly below, and the screen view for page 0 is
        // sent here. startPage must be a real item index, or setFavoriteCheckBox fails.
        viewPager.setCurrentItem(startPage);
        onPageChanged(startPage);
        setFavoriteCheckBox(startPage);

        if (startPage == 0) {
            sendStatisticTag();
        }

        loadAd();

        return view;
    }

    /**
     * Message from viewPager's onPageSelected.
     * @param position page position.
     */
    private void onPageSelected(int position) {
        showHeader(true);
        showBanner();
        showFooter();

        if (position < detailsList.size()) {
            setFavoriteCheckBox(position);
            onPageChanged(position);
            favoriteCheckBox.setVisibility(View.VISIBLE);
            leftDivider.setVisibility(View.VISIBLE);
            rightDivider.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            sendStatisticTag();
        } else {
            favoriteCheckBox.setVisibility(View.INVISIBLE);
            leftDivider.setVisibility(View.INVISIBLE);
            rightDivider.setVisibility(View.INVISIBLE);
            shareView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The base getters all return null, so nothing is sent unless a subclass overrides both the
     * level2 and the tag parts.
     */
    private void sendStatisticTag() {
        String level2 = getStatisticLevel2();
        String tag = getStatisticStringTag();
        if ((level2 != null) && (tag != null)) {
            AnalyticsUtils.screenView(tag, getStatisticLevel2(), getActivity().getApplication());
        }
    }

    protected String getStatisticStringTag() {
        String statTagBegin = getStatisticStringTagBegin();
        String statEnd = getCurrentArticleTitle();
        // Example: begin "news" and title "Big match" give "news::Big_match". If either part is
        // null, the result is null.
        return (statTagBegin == null || statEnd == null) ? null : statTagBegin + "::" + statEnd.replace(" ", "_");
    }

    protected String getStatisticStringTagBegin() {
        return null;
    }

    protected String getCurrentArticleTitle() {
        return null;
    }

    protected String getStatisticLevel2() {
        return null;
    }

    /**
     * 0 means no ad. Any other value is an integer-array resource whose first three entries loadAd
     * passes to the banner.
     */
    protected abstract int getAdArrayId();

    protected abstract void initializeBaseViews(View view);

    protected abstract View getPageView(int position, DetailScrollListener listener);

    /**
     * Must eventually call processResponseItems, which also clears isPageLoading so later loading
     * pages can request again.
     */
    protected abstract void requestFeed(String requestUrl);

    protected abstract void onPageChanged(int position);

    /**
     * Through POSITION_NONE, this rebuilds every live page.
     */
    public void notifyDataSetChanged() {
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Set state for favorite checkbox.
     * @param position curent position.
     */
    private void setFavoriteCheckBox(int position) {
        // The item at position must be a BaseResourceItem stored in the list, and position must be
        // inside it.
        if (DatabaseDAO.getInstance().isArticleFavorite(((BaseResourceItem) detailsList.get(position)).getId())) {
            favoriteCheckBox.setChecked(true);
        } else {
            favoriteCheckBox.setChecked(false);
        }
    }

    /**
     * Load ad and show it in banner view.
     */
    protected void loadAd() {
        if (getAdArrayId() != 0) {
            final SASBannerView sasBannerView = new SASBannerView(getActivity());
            AdUtils.addGeolocationTargeting(sasBannerView, getActivity());
            // The array must hold at least three entries; the second is passed as a string.
            int[] infoArray = getResources().getIntArray(getAdArrayId());
            sasBannerView.loadAd(infoArray[0], String.valueOf(infoArray[1]), infoArray[2], true, "",
                    new SASAdView.AdResponseHandler() {
                        @Override
                        public void adLoadingCompleted(SASAdElement sasAdElement) {
                            // Posting to bannerView runs the view changes on the UI thread,
                            // whatever thread delivers this callback.
                            bannerView.post(new Runnable() {

                                /**
                                 * Add banner to aplication view.
                                 */
                                @Override
                                public void run() {
                                    // 50 dp in pixels, for example 100 px at density 2.0. The
                                    // LinearLayout params mean bannerView is expected to sit in a
                                    // LinearLayout.
                                    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                            50, bannerView.getResources().getDisplayMetrics());
                                    bannerView.setLayoutParams(new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, px));
                                    bannerView.setVisibility(View.VISIBLE);
                                    bannerView.addView(sasBannerView);
                                }
                            });
                        }

                        @Override
                        public void adLoadingFailed(Exception e) {
                        }
                    });
        } else {
            // With the banner gone, its height stays 0 and bannerHeight is never set, so both
            // hideBanner and showBanner do nothing.
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches onScrollDown to content-dependent hiding. The ScrollView must already have a child.
     * Each one-shot layout listener records one height and posts the runnable, which computes
     * scrollHeight once both are nonzero.
     */
    protected void setScrollHeight(final ScrollView scrollContainer) {

        isHidingDependsByContent = true;
        final View scrollContent = scrollContainer.getChildAt(0);

        ViewTreeObserver vto = scrollContent.getViewTreeObserver();

        scrollHandler = new Handler();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so only the first layout is measured.
                scrollContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scrollContentHeight = scrollContent.getMeasuredHeight();
                scrollHandler.post(runnable);
            }
        });

        ViewTreeObserver vto1 = scrollContainer.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                scrollContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scrollContainerHeight = scrollContainer.getMeasuredHeight();
                scrollHandler.post(runnable);
            }
        });
    }

    public void setHiding(boolean isHiding) {
        this.isHiding = isHiding;
    }

    /**
     * currentPage was already advanced by instantiateItem, so this requests the page after the
     * last one loaded.
     */
    private void loadMore() {
        String requestUrl = AbstractFeedFragment.getRequestUrl(true, feedUrl, currentPage);
        requestFeed(requestUrl);
    }

    /**
     * null or an empty list ends paging: the loading page is hidden and the adapter count loses
     * its extra slot. Otherwise items are appended, and onPageSelected is rerun for the current
     * index. A user waiting on the loading page then sees the first new item get its checkbox
     * state, footer controls and statistics.
     */
    protected void processResponseItems(List<T> items) {
        isPageLoading = false;
        if ((items == null) || items.isEmpty()) {
            progressView.setVisibility(View.INVISIBLE);
            loadMore = false;
            viewPager.getAdapter().notifyDataSetChanged();
        } else {
            for (T st : items) {
                detailsList.add(st);
            }
            viewPager.getAdapter().notifyDataSetChanged();
            onPageSelected(viewPager.getCurrentItem());
        }
    }

    /**
     * A nonzero height means the banner is showing. The height is remembered so showBanner can
     * restore it, and the collapse starts from the banner_height dimension.
     */
    public void hideBanner() {
        if (bannerView.getHeight() != 0) {
            bannerHeight = bannerView.getHeight();
            AnimationHelper.makeCollapseAnimation(bannerView, (int) getResources().getDimension(R.dimen.banner_height), 0);
        }
    }

    public void showBanner() {
        // Expands only when the banner is collapsed and an earlier hide recorded a height.
        if ((bannerView.getHeight() == 0) && (bannerHeight != 0)) {
            AnimationHelper.makeCollapseAnimation(bannerView, 0, bannerHeight);
        }
    }

    /**
     * The collapse starts from the detail_footer_height dimension; footerHeight records that the
     * footer was visible.
     */
    public void hideFooter() {
        if (footerView.getHeight() != 0) {
            footerHeight = footerView.getHeight();
            AnimationHelper.makeCollapseAnimation(footerView, (int) getResources().getDimension(R.dimen.detail_footer_height), 0);
        }
    }

    public void showFooter() {
        // getResources() needs an attached fragment, hence the activity check. The footer expands
        // to the dimension, and footerHeight only marks that it was hidden before.
        if ((getActivity() != null) && (footerView.getHeight() == 0) && (footerHeight != 0)) {
            AnimationHelper.makeCollapseAnimation(footerView, 0, (int) getResources().getDimension(R.dimen.detail_footer_height));
        }
    }

    /**
     * Convenience form of the same call the scroll handlers make, passing true.
     */
    public void showHeader() {
        showHeader(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The header is restored when the screen stops, so a scroll-hidden header is not left
        // hidden, passing false unlike the scroll handlers.
        showHeader(false);
    }

    public void onDestroyView() {
        // The callback is optional, so it is checked before the base teardown.
        if (fragmentCallback != null) {
            fragmentCallback.onFragmentDestroy();
        }
        super.onDestroyView();
    }

    /**
     * Also used by WebViewFragment, so either fragment can report that its view was destroyed.
     */
    public interface FragmentCallback{
        void onFragmentDestroy();
    }
}
