/*
 * Shows the splash layout, requests an interstitial ad, and opens MainActivity when the ad is
 * closed, when loading fails, or when a five-second timer runs out, whichever happens first. A
 * posted runnable is the timeout. A successful load cancels it, so navigation then waits for the
 * interstitial's close event. The launched flag makes launchMainActivity act only once. onDestroy
 * sets that flag, so a late callback cannot start MainActivity after this screen is gone.
 */
package com.ldf.be.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.utils.AdUtils;
import com.ldf.be.view.utils.AnalyticsUtils;
import com.ldf.be.view.statistic.StatisticTag;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

public class SplashScreenActivity extends Activity {

    // maximum delay to wait for any callback from the ad library
    private final static int MAX_LOAD_TIME = 5000;

    private Handler adHandler;
    /**
     * Timeout action posted in onCreate. removeCallback cancels it on load completion, on load
     * failure and on destroy.
     */
    private Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            launchMainActivity();
        }
    };

    // launch main activity only once, and not after the user has left this screen
    private boolean isMainActivityLaunched = false;

    /**
     * Starts MainActivity and finishes this activity. The flag matters because the load failure,
     * the close event and the timeout can each call this.
     */
    private void launchMainActivity() {
        if (!isMainActivityLaunched) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            isMainActivityLaunched = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        AnalyticsUtils.screenView(StatisticTag.SPLASH_SCREEN, StatisticTag.APPLICATION_LIFECYCLE, this.getApplication());

        SASInterstitialView sasInterstitialView = new SASInterstitialView(this);
        AdUtils.addGeolocationTargeting(sasInterstitialView, this);
        // Reads three placement values from resources. Indices 0 to 2 go to loadAd in order, with
        // the second converted to a string.
        int interstitialPlacementInfo[] = getResources().getIntArray(R.array.ad_interstitial);
        sasInterstitialView.loadAd(
                interstitialPlacementInfo[0],
                String.valueOf(interstitialPlacementInfo[1]),
                interstitialPlacementInfo[2],
                true,
                "",
                new SASAdView.AdResponseHandler() {
                    @Override
                    public void adLoadingCompleted(SASAdElement adElement) {
                        // Cancelling the timer here stops it from replacing the displayed ad after
                        // five seconds. Navigation then happens through the close listener.
                        removeCallback();
                    }

                    @Override
                    public void adLoadingFailed(Exception e) {
                        removeCallback();
                        launchMainActivity();
                    }
                });

        sasInterstitialView.addStateChangeListener(new SASAdView.OnStateChangeListener() {
            @Override
            public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
                // state type 2: the interstitial was closed
                if (stateChangeEvent.getType() == 2) {
                    launchMainActivity();
                }
            }
        });
        adHandler = new Handler();
        adHandler.postDelayed(adRunnable, MAX_LOAD_TIME);
    }

    @Override
    protected void onDestroy() {
        removeCallback();
        // A callback that arrives after destruction now finds the flag set and does nothing.
        isMainActivityLaunched = true;
        super.onDestroy();
    }

    private void removeCallback() {
        if (adHandler != null) {
            adHandler.removeCallbacks(adRunnable);
        }
    }
}
