/*
 * Stand-in for the SmartAdServer ad SDK's full-screen interstitial: an ad view that answers
 * "no ad".
 */
package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

public class SASInterstitialView extends SASAdView {

    public SASInterstitialView(Context context) {
        super(context);
    }
}
