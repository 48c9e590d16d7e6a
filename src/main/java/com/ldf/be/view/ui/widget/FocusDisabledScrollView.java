package com.ldf.be.view.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.ldf.be.view.ui.fragment.details.DetailScrollListener;

/**
 * ScrollView that does not jump to a child taking focus (such as a web view that loads), and that
 * reports scroll direction to a DetailScrollListener, like ScrollViewListeningListView.
 */
public class FocusDisabledScrollView extends ScrollView {

    private DetailScrollListener detailScrollListener;
    private int previousOffset = 0;
    private boolean isListenerEnabled = true;

    private static final int MIN_OFFSET = 10;
    private static final int DISABLE_LISTENER_DELAY = 200;

    public FocusDisabledScrollView(Context context) {
        super(context);
    }

    public FocusDisabledScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusDisabledScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A focused child never scrolls the view: the scroll position moves only by the user or code.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (previousOffset != t && detailScrollListener != null) {
            // Moves of MIN_OFFSET (10) pixels or less are ignored in both directions.
            if (t - previousOffset > MIN_OFFSET && isListenerEnabled) {
                detailScrollListener.onScrollDown();
                startHandler();
            } else if (t - previousOffset < -MIN_OFFSET && isListenerEnabled) {
                detailScrollListener.onScrollUp();
                startHandler();
            }
        }
        previousOffset = t;
    }

    /**
     * After a callback, further callbacks are suppressed for DISABLE_LISTENER_DELAY (200 ms).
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
