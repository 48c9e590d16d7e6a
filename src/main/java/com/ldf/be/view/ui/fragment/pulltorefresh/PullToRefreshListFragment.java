/*
 * Provides the plain-list variant of the pull-to-refresh list fragment by creating a
 * pull-to-refresh ListView in code for the base class.
 */
package com.ldf.be.view.ui.fragment.pulltorefresh;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullToRefreshListFragment extends PullToRefreshBaseListFragment<PullToRefreshListView> {

    @Override
    protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
        PullToRefreshListView listView = new PullToRefreshListView(getActivity());
        // Hides the library's pull indicator, which is the only change from a default widget.
        listView.setShowIndicator(false);
        return listView;
    }

}
