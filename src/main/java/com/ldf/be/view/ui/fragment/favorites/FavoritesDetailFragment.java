/*
 * Shows a swipeable detail view over a mixed list of favorite items, choosing a page type for each
 * item by its runtime class. getPageView builds each page from the inherited detailsList.
 * onPageChanged records the current position and shows or hides a comment counter for plain
 * articles. initializeBaseViews binds that counter and a share button, and must run before the
 * first page change, because onPageChanged dereferences commentsCountTextView. Several base-class
 * hooks here return 0, null or an empty title.
 */
package com.ldf.be.view.ui.fragment.favorites;

import android.view.View;
import android.widget.TextView;

import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.BaseResourceItem;
import com.ldf.be.view.backend.model.buzz.BuzzResourceItem;
import com.ldf.be.view.backend.model.photos.Comments;
import com.ldf.be.view.backend.model.photos.PhotosResourceItem;
import com.ldf.be.view.backend.model.tests.TestsResourceItem;
import com.ldf.be.view.backend.model.tv.TvResourceItem;
import com.ldf.be.view.ui.fragment.details.AbstractDetailsFragment;
import com.ldf.be.view.ui.fragment.details.DetailScrollListener;
import com.ldf.be.view.ui.fragment.details.comments.CommentsFragment;
import com.ldf.be.view.ui.fragment.details.page.AbstractDetailPage;
import com.ldf.be.view.ui.fragment.details.page.BuzzPage;
import com.ldf.be.view.ui.fragment.details.page.OnTvPage;
import com.ldf.be.view.ui.fragment.details.page.PhotoPage;
import com.ldf.be.view.ui.fragment.details.page.TestsPage;
import com.ldf.be.view.utils.AnalyticsUtils;
import com.ldf.be.view.statistic.StatisticTag;

public class FavoritesDetailFragment extends AbstractDetailsFragment<BaseResourceItem> {
    /**
     * Set only in initializeBaseViews; shown with the item's comment count on plain-article pages
     * and hidden on all others.
     */
    private TextView commentsCountTextView;
    /**
     * Index of the last page reported by onPageChanged. The share button reads it, so before any
     * page change it is the int default 0.
     */
    private int currentPosition;

    @Override
    protected View getPageView(int position, final DetailScrollListener detailScrollListener) {
        // The position must be a valid index into detailsList.
        BaseResourceItem resource = detailsList.get(position);
        AbstractDetailPage page = null;
        if (resource instanceof BuzzResourceItem) {
            // Media type 1 is a plain article; any other buzz item is shown as a photo page
            if (1 != ((BuzzResourceItem) resource).getMediaType().intValue()) {
                // The non-article buzz item is repackaged so PhotoPage can render it. Only its
                // description, title and links are set on the new PhotosResourceItem.
                PhotosResourceItem photosResourceItem = new PhotosResourceItem();
                photosResourceItem.setDescription(((BuzzResourceItem) resource).getDescription());
                photosResourceItem.setTitle((((BuzzResourceItem) resource).getTitle()));
                photosResourceItem.setLinks(((BuzzResourceItem) resource).getLinks());
                page = new PhotoPage(photosResourceItem, this, detailScrollListener);
            } else {
                page = new BuzzPage((BuzzResourceItem) resource, this, detailScrollListener);
            }
        } else if (resource instanceof PhotosResourceItem) {
            page = new PhotoPage((PhotosResourceItem) resource, this, detailScrollListener);
        } else if (resource instanceof TestsResourceItem) {
            page = new TestsPage((TestsResourceItem) resource, this, detailScrollListener);
        } else if (resource instanceof TvResourceItem) {
            page = new OnTvPage((TvResourceItem) resource, this, detailScrollListener);
        }
        // An item of none of the four handled types gets no page, and the method returns null for
        // it.
        return (page != null) ? page.getPageView() : null;
    }

    @Override
    protected int getAdArrayId() {
        return 0;
    }

    @Override
    protected void requestFeed(String feedUrl) {// not used

    }

    @Override
    protected String getStatisticStringTagBegin() {
        return null;
    }

    @Override
    protected String getCurrentArticleTitle() {
        return null;
    }

    @Override
    protected String getStatisticLevel2() {
        return null;
    }

    @Override
    protected String getFragmentTitle() {
        return "";
    }

    @Override
    protected void onPageChanged(int position) {
        // Stored for the share listener, which shares detailsList.get(currentPosition) rather than
        // asking the pager.
        currentPosition = position;
        // The counter appears only for a buzz item with media type 1. A buzz item with media type
        // 2, or any photo, test or TV item, takes the else branch and hides it.
        if (detailsList.get(position) instanceof BuzzResourceItem && ((BuzzResourceItem) detailsList.get(position)).getMediaType().intValue() == 1) {
            commentsCountTextView.setVisibility(View.VISIBLE);
            commentsCountTextView.setText(String.valueOf(((BuzzResourceItem) detailsList.get(position)).getLinks().getComments().getCount()));
            // Each qualifying page change installs a new listener that replaces the previous one.
            // The listener reads viewPager.getCurrentItem() when clicked rather than the captured
            // position, and casts that item to BuzzResourceItem.
            commentsCountTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuzzResourceItem resourceItem = (BuzzResourceItem) detailsList.get(viewPager.getCurrentItem());
                    Comments comments = resourceItem.getLinks().getComments();
                    // The title is uppercased before it is passed to the comments screen, along
                    // with the comments URL, count and the article href.
                    showFragment(CommentsFragment.getInstance(comments.getCommentsUrl(), resourceItem.getTitle().toUpperCase(), comments.getCount(), resourceItem.getHref(), "9"), false);
                }
            });
            BaseResourceItem resource = detailsList.get(position);
            String screenViewString = null;
            if (resource instanceof BuzzResourceItem) {
                // Spaces in the title become underscores, so a title of "Top News" yields the tag
                // "Articles::Articles::Top_News".
                screenViewString = "Articles::Articles::" + ((BuzzResourceItem) resource).getTitle().replace(" ", "_");
            } else if (resource instanceof PhotosResourceItem) {
                screenViewString = "Diaporamas::" + ((PhotosResourceItem) resource).getTitle().replace(" ", "_");
            } else if (resource instanceof TestsResourceItem) {
                screenViewString = "Tests::" + ((TestsResourceItem) resource).getTitle().replace(" ", "_");
            } else if (resource instanceof TvResourceItem) {
                screenViewString = "Tests::" + ((TvResourceItem) resource).getTitle().replace(" ", "_");
            }
            if (screenViewString != null) {
                // Sent under the MY_BE tag each time a qualifying page becomes current.
                AnalyticsUtils.screenView(screenViewString, StatisticTag.MY_BE, getActivity().getApplication());
            }
        } else {
            // Hiding the counter also hides the click listener that is left on it.
            commentsCountTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initializeBaseViews(final View parentView) {
        commentsCountTextView = (TextView) parentView.findViewById(R.id.details_comments_count);
        
        // The share dialog gets the shared content and share mode of the item at currentPosition,
        // so it follows whatever onPageChanged last recorded.
        parentView.findViewById(R.id.detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) FavoritesDetailFragment.this.getActivity()).showShareDialog(detailsList.get(currentPosition).getSharedContent(), detailsList.get(currentPosition).getShareMode());
            }
        });
    }
}
