/*
 * Supplies the grid-based view layer for a feed fragment whose loading and paging live in
 * AbstractFeedFragment. inflateView builds the layout and keeps the pull-to-refresh grid and
 * progress bar. The other overrides hand those views, the item layout and the scroll position back
 * to the base class. A pull gesture resets the inherited page counter before reloading.
 * getRefreshableView and getProgressBar return null until inflateView has run.
 */
package com.ldf.be.view.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.BaseResourceItem;

import java.util.List;

abstract public class AbstractFeedGridViewFragment <T extends BaseResourceItem> extends AbstractFeedFragment<T> {

	/**
	 * Both fields are set only in inflateView, and the scroll-position methods dereference
	 * gridView, so they need that call to have happened first.
	 */
	private PullToRefreshGridView gridView;
	private ProgressBar progressBar;
	
	@Override
	public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gridview_feed_screen, container, false);
		
		gridView = (PullToRefreshGridView) view.findViewById(R.id.feed_grid_view);
	    progressBar = (ProgressBar) view.findViewById(R.id.feed_progress_bar);
		
		//Set a listener to be invoked when the list should be refreshed.
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView> () {
	         @Override
	         public void onRefresh(PullToRefreshBase<GridView> refreshView) {
	             // The counter is reset before loadFeed so the reload starts from the default
	             // first page, not from whatever page the counter has reached.
	             currentPage = DEFAULT_START_PAGE;
	             loadFeed(true, false, true);
	         }      
	     });

		gridView.setOnItemClickListener(getOnItemClickListener());
		
		return view;
	}
	
	@Override
	protected FeedAdapter getListAdapter(List<T> items) {
		return new FeedAdapter(getActivity(), getItemLayoutId(), items);
	}

	@Override
	protected PullToRefreshAdapterViewBase<?> getRefreshableView() {
		return gridView;
	}

	@Override
	protected ProgressBar getProgressBar() {
		return progressBar;
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.photo_item;
	}
	
	@Override
	protected int getFirstVisiblePosition() {
		// PullToRefreshGridView wraps a GridView, so position reads and writes go to that inner
		// view rather than the wrapper.
		return gridView.getRefreshableView().getFirstVisiblePosition();
	}
	
	@Override
	protected void setRefreshableViewPosition(int pos) {
		gridView.getRefreshableView().setSelection(pos);
	}
	
	
}
