/*
 * Sends every screen view or click to two trackers: a fresh ATParams tag built on each call, and
 * the tracker held by BeApplication, whose screen name is set before the hit goes out. Callers
 * must pass the app's BeApplication instance, because both methods cast to it.
 */
package com.ldf.be.view.utils;

import android.app.Application;

import com.at.ATParams;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.ldf.be.view.BeApplication;

public final class AnalyticsUtils {

    private AnalyticsUtils() {
    }

    public static void screenView(String chapters, String level2, Application application) {
        ATParams atParams = new ATParams();
        atParams.setLevel2(level2);
        atParams.setPage(chapters);
        atParams.xt_sendTag();

        ((BeApplication) application).getTracker().setScreenName(chapters);
        ((BeApplication) application).getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void onClick(String screenName, String label, Application application) {
        ATParams atParams = new ATParams();
        // The click goes to ATParams as an action click with its label and screen name, while the
        // second tracker only receives a screen view carrying a "click" product action.
        atParams.xt_click(label, screenName, ATParams.clicType.action);
        ((BeApplication) application).getTracker().setScreenName(screenName);
        ((BeApplication) application).getTracker().send(
                new HitBuilders.ScreenViewBuilder().setProductAction(
                        new ProductAction("click"))
                        .build());
    }



}
