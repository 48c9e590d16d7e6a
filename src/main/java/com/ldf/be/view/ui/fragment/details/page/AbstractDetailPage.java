/*
 * Base for pages that each show one feed item: a subclass builds its View from the item, the host
 * fragment and a scroll listener, and returns the scroll view it created.
 */
package com.ldf.be.view.ui.fragment.details.page;

import android.view.View;

import com.ldf.be.view.backend.model.BaseResourceItem;
import com.ldf.be.view.ui.fragment.BaseFragment;
import com.ldf.be.view.ui.fragment.details.DetailScrollListener;
import com.ldf.be.view.ui.widget.FocusDisabledScrollView;

public abstract class AbstractDetailPage<T extends BaseResourceItem> {

    /**
     * Package-private, so subclasses in this package read these fields directly.
     */
    final DetailScrollListener detailScrollListener;
    final T item;
    protected final BaseFragment baseFragment;

    public AbstractDetailPage(T item, BaseFragment baseFragment, DetailScrollListener detailScrollListener) {
        this.item = item;
        this.baseFragment = baseFragment;
        this.detailScrollListener = detailScrollListener;

    }

    public abstract FocusDisabledScrollView getScroll();

    public abstract View getPageView();

}
