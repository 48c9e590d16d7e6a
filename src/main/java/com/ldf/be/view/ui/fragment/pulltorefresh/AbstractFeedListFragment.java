/*
 * Supplies the list-based view layer for a paged feed fragment: it inflates the feed screen, finds
 * its pull-to-refresh list and progress bar, and hands them to the parent class through
 * getRefreshableView and getProgressBar. A pull gesture resets the inherited page counter to the
 * first page and then reloads the feed. Subclasses choose only the row layout, and the adapter is
 * built here from the items the parent passes in. Scroll position is read and restored through the
 * ListView wrapped inside the pull-to-refresh widget.
 */
package com.ldf.be.view.ui.fragment.pulltorefresh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.BaseResourceItem;
import com.ldf.be.view.ui.fragment.AbstractFeedFragment;

import java.util.List;

public abstract class AbstractFeedListFragment<T extends BaseResourceItem> extends AbstractFeedFragment<T> {

    private PullToRefreshListView listView;
    private ProgressBar progressBar;

    private static final int DEFAULT_PAGE = 1;

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feed_screen, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.feed_list_view);
        progressBar = (ProgressBar) view.findViewById(R.id.feed_progress_bar);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is reset before loadFeed is called, so the reload starts again from
                // page 1.
                currentPage = DEFAULT_PAGE;
                loadFeed(true, false, true);
            }

        });
        listView.setOnItemClickListener(getOnItemClickListener());
        return view;
    }

    @Override
    protected FeedAdapter getListAdapter(List<T> items) {
        return new FeedAdapter(getActivity(), getItemLayoutId(), items);
    }

    @Override
    protected abstract int getItemLayoutId();

    @Override
    protected PullToRefreshAdapterViewBase getRefreshableView() {
        return listView;
    }

    @Override
    protected ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    protected int getFirstVisiblePosition() {
        // Reads from the inner ListView, not from the pull-to-refresh container that wraps it.
        return listView.getRefreshableView().getFirstVisiblePosition();
    }

    @Override
    protected void setRefreshableViewPosition(int position) {
        // A top offset of 0 puts the selected row flush with the top edge of the list.
        listView.getRefreshableView().setSelectionFromTop(position, 0);
    }
}
