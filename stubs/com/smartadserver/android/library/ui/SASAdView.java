/*
 * Stand-in for the SmartAdServer ad SDK's ad view: every request answers "no ad", delivered to
 * the handler on the main thread as the ad service's answer would be.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

public abstract class SASAdView extends FrameLayout {

    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception e);
    }

    public interface OnStateChangeListener {
        void onStateChanged(StateChangeEvent stateChangeEvent);
    }

    public static class StateChangeEvent {
        private final int type;

        StateChangeEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Location location;

    public SASAdView(Context context) {
        super(context);
    }

    public SASAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The place the requests target; the stand-in names it in its "no ad" answer. */
    public void setLocation(Location location) {
        this.location = location;
    }

    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target) {
        loadAd(siteId, pageId, formatId, master, target, null);
    }

    public void loadAd(final int siteId, final String pageId, final int formatId, boolean master,
            String target, final AdResponseHandler handler) {
        if (handler == null) {
            return;
        }
        final String where = location == null ? "" : " at " + location.getLatitude() + ","
                + location.getLongitude();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.adLoadingFailed(new Exception("No ad for site " + siteId + ", page "
                        + pageId + ", format " + formatId + where));
            }
        });
    }

    /** No ad is ever shown, so the view's state never changes and no listener is called. */
    public void addStateChangeListener(OnStateChangeListener listener) {
    }
}
