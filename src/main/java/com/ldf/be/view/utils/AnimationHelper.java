/*
 * Animates a view's layout height between two values over 150 ms, writing each animated integer
 * into the view's layout params and asking for a new layout on every frame.
 */
package com.ldf.be.view.utils;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

public final class AnimationHelper {

    private static final int ANIMATION_DURATION = 150;

    private AnimationHelper() {
    }

    public static void makeCollapseAnimation(final View animatedView, int startHeight, int endHeight) {
        ValueAnimator anim = ValueAnimator.ofInt(startHeight, endHeight);
        anim.setDuration(ANIMATION_DURATION);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view must already have layout params, because they are read and changed in
                // place on each update.
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = animatedView.getLayoutParams();
                layoutParams.height = val;
                animatedView.requestLayout();
            }
        });
        anim.start();
    }

}
