/*
 * Detail pager for buzz feed items. Items whose type is "category" render as a photo gallery, and
 * every other item renders as an article. On each page change, a first-launch tutorial may appear
 * and the footer's comment counter is updated. The counter opens the comments screen, and the
 * share button picks its analytics tag by whether the item has comments. requestFeed appends
 * further feed items through processResponseItems. Statistics tags are built from the visible
 * item's type and title.
 */
package com.ldf.be.view.ui.fragment.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.AbstractFeedBackendListener;
import com.ldf.be.view.backend.BackendFacade;
import com.ldf.be.view.backend.model.buzz.BuzzResourceItem;
import com.ldf.be.view.backend.model.buzz.BuzzResourceResponse;
import com.ldf.be.view.backend.model.photos.Comments;
import com.ldf.be.view.backend.model.photos.PhotosResourceItem;
import com.ldf.be.view.ui.dialog.TutorialDialog;
import com.ldf.be.view.ui.fragment.details.comments.CommentsFragment;
import com.ldf.be.view.ui.fragment.details.page.AbstractDetailPage;
import com.ldf.be.view.ui.fragment.details.page.BuzzPage;
import com.ldf.be.view.ui.fragment.details.page.PhotoPage;
import com.ldf.be.view.utils.SharedPreferencesUtils;

/**
 * Fragment with comments and PhotoPage/BuzzPage
 *
 */
public class BuzzDetailFragment extends AbstractDetailsFragment<BuzzResourceItem> {

    /**
     * Assigned in initializeBaseViews and dereferenced in onPageChanged, so that method must run
     * first.
     */
    private TextView commentsCountTextView;
    private int currentPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Return different views from detail feed
     *
     * @param pageNumber pageNumber in viewPager
     * @return page View
     */
    @Override
    protected View getPageView(int pageNumber, DetailScrollListener detailScrollListener) {

        // Gallery or article is decided only by the type string; a null type falls to the article
        // branch, since TextUtils.equals compares nulls safely.
        if (TextUtils.equals(detailsList.get(pageNumber).getType(), "category")) {
            return getPhotoGalleryView(pageNumber, detailScrollListener);
        } else {
            return getArticleView(pageNumber, detailScrollListener);
        }

    }

    //get photogallery view for detail screen. Using PhotoPage
    private View getPhotoGalleryView(int pageNumber, DetailScrollListener detailScrollListener) {
        // The gallery renderer takes a PhotosResourceItem, so a new one is filled with the buzz
        // item's description, title and links.
        PhotosResourceItem photosResourceItem = new PhotosResourceItem();

        currentPosition = pageNumber;

        BuzzResourceItem buzzResourceItem = detailsList.get(pageNumber);
        photosResourceItem.setDescription(buzzResourceItem.getDescription());
        photosResourceItem.setTitle(buzzResourceItem.getTitle());
        photosResourceItem.setLinks(buzzResourceItem.getLinks());

        AbstractDetailPage<PhotosResourceItem> photoPage = new PhotoPage(photosResourceItem, this, detailScrollListener);

        return photoPage.getPageView();
    }


    //get BuzzPage view for detail screen
    private View getArticleView(int pageNumber, DetailScrollListener detailScrollListener) {
        AbstractDetailPage<BuzzResourceItem> buzzPage = new BuzzPage(detailsList.get(pageNumber), this, detailScrollListener);
        return buzzPage.getPageView();
    }

    @Override
    protected void onPageChanged(int currentPosition) {

        // The tutorial shows only while the first-launch flag is set and the page's media type is
        // 1. The flag is cleared only after showing it, so pages of other types leave it pending.
        if (SharedPreferencesUtils.isFirstLaunch(getActivity(), SharedPreferencesUtils.IS_FIRST_LAUNCH_FEED)) {
            if (detailsList.get(currentPosition).getMediaType() == 1) {
                TutorialDialog tutorialDialog = new TutorialDialog(getActivity(), TutorialDialog.MODE_FEED);
                tutorialDialog.show();

                SharedPreferencesUtils.setIsFirstLaunch(getActivity(), SharedPreferencesUtils.IS_FIRST_LAUNCH_FEED, false);
            }
        }

        this.currentPosition = currentPosition;
        Comments comments = detailsList.get(currentPosition).getLinks().getComments();
        // The counter is hidden when the item has no comments or is at the last index. With 10
        // items, position 9 is hidden even if comments exist. INVISIBLE keeps the counter's layout
        // space.
        if (comments == null || currentPosition >= detailsList.size() - 1) {
            commentsCountTextView.setVisibility(View.INVISIBLE);
            return;
        }
        commentsCountTextView.setVisibility(View.VISIBLE);
        commentsCountTextView.setText(String.valueOf(detailsList.get(currentPosition).getLinks().getComments().getCount()));
    }

    @Override
    protected void initializeBaseViews(View baseView) {
        commentsCountTextView = (TextView) baseView.findViewById(R.id.details_comments_count);
        commentsCountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the pager's current item at click time, not the currentPosition field.
                BuzzResourceItem buzzResourceItem = detailsList.get(viewPager.getCurrentItem());
                Comments comments = buzzResourceItem.getLinks().getComments();
                showFragment(CommentsFragment.getInstance(comments.getCommentsUrl(), buzzResourceItem.getTitle().toUpperCase(), comments.getCount(), buzzResourceItem.getHref(), "4"), false);
            }
        });

        baseView.findViewById(R.id.detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = viewPager.getCurrentItem();
                // Items without comments are logged as "Diaporamas::"; those with comments as
                // "Articles::Articles::". Both use level "4", matching getStatisticLevel2.
                Comments comments = detailsList.get(currentPosition).getLinks().getComments();
                if (comments == null) {
                    ((MainActivity)getActivity()).showShareDialog(detailsList.get(currentPosition).getSharedContent(), detailsList.get(currentPosition).getShareMode(),
                            "4", detailsList.get(currentPosition).getTitle(), "Diaporamas::");
                } else {
                    ((MainActivity)getActivity()).showShareDialog(detailsList.get(currentPosition).getSharedContent(), detailsList.get(currentPosition).getShareMode(),
                            "4", detailsList.get(currentPosition).getTitle(), "Articles::Articles::");
                }
            }
        });
    }

    @Override
    protected int getAdArrayId() {
        return R.array.ad_buzz;
    }

    @Override
    protected void requestFeed(String requestUrl) {
        BackendFacade backendFacade = new BackendFacade(getActivity());
        // Fetched items go to processResponseItems; failures and refresh callbacks are ignored.
        backendFacade.loadFeed(requestUrl, BuzzResourceResponse.class, new AbstractFeedBackendListener<BuzzResourceResponse>() {
            @Override
            public void onSuccess(BuzzResourceResponse response) {
                processResponseItems(response.getResource().getBuzzResourceItem());
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            protected void onRefreshData(BuzzResourceResponse response) {

            }
        });
    }

    @Override
    protected String getStatisticStringTag() {
        String begin = getStatisticStringTagBegin();
        String title = getCurrentArticleTitle();
        // Both parts are required, otherwise null is returned. Only spaces are replaced: begin
        // "Articles" and title "Top looks" give "Articles::Articles::Top_looks".
        if (begin != null && title != null)
            return begin + "::Articles::" + title.replace(" ", "_");
        else return null;
    }

    @Override
    //param current type of Article in "Diaporamas" section. "Diaporamas" or Articles
    protected String getStatisticStringTagBegin() {
        // Mirrors getPageView's test: "category" items count as "Diaporamas", all others as
        // "Articles".
        return TextUtils.equals(detailsList.get(viewPager.getCurrentItem()).getType(), "category") ? "Diaporamas" : "Articles";
    }

    @Override
    protected String getCurrentArticleTitle() {
        return detailsList.get(viewPager.getCurrentItem()).getTitle();
    }

    @Override
    protected String getStatisticLevel2() {
        return "4";
    }

    @Override
    protected String getFragmentTitle() {
        // Empty, so the fragment shows no title for buzz details.
        return "";
    }
}
