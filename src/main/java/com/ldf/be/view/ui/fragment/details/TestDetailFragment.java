/*
 * Detail pager for tests. getPageView builds a TestsPage for the item at a position, keeps it in
 * the page field and calls setHiding(false). requestFeed loads a TestsResourceResponse and passes
 * its items to processResponseItems, and the share button shares the item currently shown. The
 * other overrides give the ad array, fixed statistic tags and the current title.
 */
package com.ldf.be.view.ui.fragment.details;

import android.view.View;
import android.widget.TextView;

import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.AbstractFeedBackendListener;
import com.ldf.be.view.backend.BackendFacade;
import com.ldf.be.view.backend.model.tests.TestsResourceItem;
import com.ldf.be.view.backend.model.tests.TestsResourceResponse;
import com.ldf.be.view.ui.fragment.details.page.AbstractDetailPage;
import com.ldf.be.view.ui.fragment.details.page.TestsPage;

public class TestDetailFragment extends AbstractDetailsFragment<TestsResourceItem> {

    /**
     * Holds the page built most recently by getPageView, which is not necessarily the one on
     * screen.
     */
    private AbstractDetailPage page;
    private int currentPosition;
    private TextView commentsCountTextView;

    @Override
    protected View getPageView(int position, DetailScrollListener detailScrollListener) {
    	page = new TestsPage(detailsList.get(position), this, detailScrollListener);
    	View view = page.getPageView();
    	// Runs after the page view is created, on every call.
    	setHiding(false);
        return view;
    }

    @Override
    protected void onPageChanged(int position) {
    	currentPosition = position;
    }

    @Override
    protected void initializeBaseViews(final View parentView) {
    	// INVISIBLE hides the comment counter while keeping its space in the footer.
    	parentView.findViewById(R.id.details_comments_count).setVisibility(View.INVISIBLE);
        parentView.findViewById(R.id.detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the pager at tap time; this local shadows the currentPosition field.
                int currentPosition = viewPager.getCurrentItem();
                ((MainActivity) getActivity()).showShareDialog(detailsList.get(currentPosition).getSharedContent(), 
                		detailsList.get(currentPosition).getShareMode(),"6",detailsList.get(currentPosition).getTitle(), "Tests::");
            }
        });
    }

	@Override
	protected int getAdArrayId() {
		return R.array.ad_tests;
	}

	@Override
	protected void requestFeed(String requestUrl) {
		final BackendFacade backendFacade = new BackendFacade(getActivity());
        backendFacade.loadFeed(requestUrl, TestsResourceResponse.class, new AbstractFeedBackendListener<TestsResourceResponse>() {
            @Override
            public void onSuccess(final TestsResourceResponse response) {
            	// The nested resource's test items go to the inherited processResponseItems;
            	// failure and refresh callbacks do nothing.
            	processResponseItems(response.getResource().getTestsResourceItem());
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            protected void onRefreshData(TestsResourceResponse response) {

            }
        });
		
	}

	@Override
	protected String getFragmentTitle() {
		return "";
	}
	@Override
	protected String getStatisticStringTagBegin() {
		return "Tests";
	}
	@Override
	protected String getCurrentArticleTitle() {
        // Uses the pager's current index; detailsList must already hold that item.
        return detailsList.get(viewPager.getCurrentItem()).getTitle();
	}
	@Override
	protected String getStatisticLevel2() {
		return "6";
	}
}
