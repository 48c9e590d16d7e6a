/*
 * Shows TV items in the shared detail pager. getPageView wraps the item at a position in an
 * OnTvPage, and requestFeed loads a TvResourceResponse through BackendFacade and passes its items
 * to processResponseItems. The share button shares the item the pager shows when tapped. The
 * statistic and title hooks return fixed tags or the current item's title.
 */
package com.ldf.be.view.ui.fragment.details;

import android.view.View;

import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.AbstractFeedBackendListener;
import com.ldf.be.view.backend.BackendFacade;
import com.ldf.be.view.backend.model.tv.TvResourceItem;
import com.ldf.be.view.backend.model.tv.TvResourceResponse;
import com.ldf.be.view.ui.fragment.details.page.AbstractDetailPage;
import com.ldf.be.view.ui.fragment.details.page.OnTvPage;

public class OnTVDetailFragment extends AbstractDetailsFragment<TvResourceItem> {

    private int currentPosition;

    @Override
    protected View getPageView(int position, DetailScrollListener detailScrollListener) {
        // The page is built from the item at the same index in detailsList, so position must be
        // within that list's bounds; only the page's view is returned.
        AbstractDetailPage<TvResourceItem> onTvPage = new OnTvPage(detailsList.get(position), this, detailScrollListener);
        return onTvPage.getPageView();
    }

    @Override
    protected void onPageChanged(int position) {
        currentPosition = position;
    }

    @Override
    protected void initializeBaseViews(final View parentView) {
        // GONE removes the comment counter from the footer layout entirely, so it takes no space.
        parentView.findViewById(R.id.details_comments_count).setVisibility(View.GONE);
        parentView.findViewById(R.id.detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the pager at click time; this local shadows the
                // currentPosition field.
                int currentPosition = viewPager.getCurrentItem();
                ((MainActivity) getActivity()).showShareDialog(detailsList.get(currentPosition)
                    .getSharedContent(), detailsList.get(currentPosition).getShareMode(), "5", detailsList.get(currentPosition).getTitle(), "Videos::");
            }
        });
    }

    @Override
    protected int getAdArrayId() {
        return R.array.ad_on_tv;
    }

    @Override
    protected void requestFeed(String requestUrl) {
        BackendFacade backendFacade = new BackendFacade(getActivity());
        backendFacade.loadFeed(requestUrl, TvResourceResponse.class, new AbstractFeedBackendListener<TvResourceResponse>() {
            @Override
            public void onSuccess(TvResourceResponse response) {
                // On success the nested resource's TV item list goes to the inherited
                // processResponseItems; the failure and refresh callbacks leave the fragment
                // unchanged.
                processResponseItems(response.getResource().getTvResourceItem());
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            protected void onRefreshData(TvResourceResponse response) {

            }
        });
    }

    @Override
    protected String getFragmentTitle() {
        return "";
    }
    @Override
    protected String getStatisticStringTagBegin() {
        return "Videos";
    }
    @Override
    protected String getCurrentArticleTitle() {
        // Uses the pager's live index, so detailsList must already hold that item.
        return detailsList.get(viewPager.getCurrentItem()).getTitle();
    }
    @Override
    protected String getStatisticLevel2() {
        return "7";
    }

}
