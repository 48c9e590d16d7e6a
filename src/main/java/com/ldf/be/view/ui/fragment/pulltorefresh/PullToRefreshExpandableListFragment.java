/*
 * Provides the expandable-list variant of the pull-to-refresh list fragment by creating its widget
 * in code for the base class.
 */
package com.ldf.be.view.ui.fragment.pulltorefresh;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

public class PullToRefreshExpandableListFragment extends PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

    @Override
    protected PullToRefreshExpandableListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The inflater and saved state are ignored, and the widget is bound to the hosting
        // activity.
        return new PullToRefreshExpandableListView(getActivity());
    }
}
