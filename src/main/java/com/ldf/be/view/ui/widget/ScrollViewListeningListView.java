/*
 * Turns the list's vertical scroll offset into up and down events for a DetailScrollListener. Each
 * time the framework computes the offset, it is compared with the previous value. A change larger
 * than MIN_OFFSET fires onScrollDown or onScrollUp, and further events are then muted for
 * DISABLE_LISTENER_DELAY milliseconds. The stored offset is updated on every call, whether or not
 * events are muted.
 */
package com.ldf.be.view.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ldf.be.view.ui.fragment.details.DetailScrollListener;

public class ScrollViewListeningListView extends ListView {

    private DetailScrollListener detailScrollListener;
    private int previousOffset = 0;
    private boolean isListenerEnabled = true;

    private static final int MIN_OFFSET = 10;
    private static final int DISABLE_LISTENER_DELAY = 200;

    public ScrollViewListeningListView(Context context) {
        super(context);
    }

    public ScrollViewListeningListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewListeningListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isListenerEnabled() {
        return isListenerEnabled;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        int offset = super.computeVerticalScrollOffset();
        if (previousOffset != offset && detailScrollListener != null) {
            // For example, a move from 100 to 115 is a change of 15, which is above 10, so
            // onScrollDown fires; a change of exactly 10 fires nothing.
            if (offset - previousOffset > MIN_OFFSET && isListenerEnabled) {
                detailScrollListener.onScrollDown();
                startHandler();
            } else if (offset - previousOffset < -MIN_OFFSET && isListenerEnabled) {
                detailScrollListener.onScrollUp();
                startHandler();
            }
        }
        // Updated even while muted, so the first change after the pause is measured from the
        // latest offset.
        previousOffset = offset;
        return offset;
    }

    /**
     * The Handler posts to the calling thread's looper, so the flag is reset on the UI thread 200
     * ms later.
     */
    private void startHandler() {
        isListenerEnabled = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isListenerEnabled = true;
            }
        }, DISABLE_LISTENER_DELAY);
    }

    public void setDetailScrollListener(DetailScrollListener detailScrollListener) {
        this.detailScrollListener = detailScrollListener;
    }
}
