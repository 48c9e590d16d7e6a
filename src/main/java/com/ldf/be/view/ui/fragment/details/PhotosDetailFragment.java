/*
 * Photo-album variant of the detail pager. getPageView wraps the item at a position in a
 * PhotoPage, and requestFeed loads a PhotosResourceResponse through BackendFacade and hands its
 * items to processResponseItems. The share button shares the item the pager currently shows. The
 * remaining overrides supply the ad array, fixed statistic tags and the current item's title.
 */
package com.ldf.be.view.ui.fragment.details;

import android.view.View;

import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.AbstractFeedBackendListener;
import com.ldf.be.view.backend.BackendFacade;
import com.ldf.be.view.backend.model.photos.PhotosResourceItem;
import com.ldf.be.view.backend.model.photos.PhotosResourceResponse;
import com.ldf.be.view.ui.fragment.details.page.AbstractDetailPage;
import com.ldf.be.view.ui.fragment.details.page.PhotoPage;

public class PhotosDetailFragment extends AbstractDetailsFragment<PhotosResourceItem> {

    private int currentPosition;

    @Override
    protected View getPageView(int position, DetailScrollListener detailScrollListener) {
        // position indexes detailsList directly and must be in range; only the page's view is
        // kept.
        final AbstractDetailPage<PhotosResourceItem> photoPage = new PhotoPage(detailsList.get(position), this, detailScrollListener);
        return photoPage.getPageView();
    }

    @Override
    protected void onPageChanged(int position) {
        currentPosition = position;
    }

    @Override
    protected void initializeBaseViews(final View parentView) {
        // INVISIBLE hides the comment counter but keeps its space in the footer.
        parentView.findViewById(R.id.details_comments_count).setVisibility(View.INVISIBLE);
        parentView.findViewById(R.id.detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the pager when tapped; this local shadows the currentPosition field.
                int currentPosition = viewPager.getCurrentItem();
                ((MainActivity) getActivity()).showShareDialog(detailsList.get(currentPosition).getSharedContent(),
                    detailsList.get(currentPosition).getShareMode(),"6", detailsList.get(currentPosition).getTitle(),"Diaporamas::");
            }
        });
    }

    @Override
    protected int getAdArrayId() {
        return R.array.ad_photos;
    }

    @Override
    protected void requestFeed(String requestUrl) {
        final BackendFacade backendFacade = new BackendFacade(getActivity());
        backendFacade.loadFeed(requestUrl, PhotosResourceResponse.class, new AbstractFeedBackendListener<PhotosResourceResponse>() {
            @Override
            public void onSuccess(final PhotosResourceResponse response) {
                // Success passes the nested resource's photo items to the inherited
                // processResponseItems; the failure and refresh callbacks do nothing.
                processResponseItems(response.getResource().getPhotosResourceItem());
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            protected void onRefreshData(PhotosResourceResponse response) {

            }
        });
    }

    @Override
    protected String getFragmentTitle() {
        return "";
    }
    @Override
    protected String getStatisticStringTagBegin() {
        return "Diaporamas";
    }
    @Override
    protected String getCurrentArticleTitle() {
        // Indexes with the pager's current item, so detailsList must already contain it.
        return detailsList.get(viewPager.getCurrentItem()).getTitle();
    }
    @Override
    protected String getStatisticLevel2() {
        return "5";
    }
}
