/*
 * Replacement for the SlidingMenu library's side menu: a frame that holds the content and, above
 * it, the menu ("behind" view), which opens and closes by showing and hiding it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {

    public interface OnOpenedListener {
        void onOpened();
    }

    private final FrameLayout content;
    /** The menu, its shadow and the strip of content left uncovered (a tap there closes). */
    private final LinearLayout behindLayer;
    private final FrameLayout behind;
    private final View shadow;
    private final View uncovered;
    private int behindOffset;
    private int shadowWidth;
    private OnOpenedListener onOpenedListener;

    public SlidingMenu(Context context) {
        super(context);
        content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        behindLayer = new LinearLayout(context);
        behindLayer.setOrientation(LinearLayout.HORIZONTAL);
        behind = new FrameLayout(context);
        behindLayer.addView(behind, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        shadow = new View(context);
        behindLayer.addView(shadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
        uncovered = new View(context);
        behindLayer.addView(uncovered, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
        OnClickListener close = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        };
        shadow.setOnClickListener(close);
        uncovered.setOnClickListener(close);
        behindLayer.setVisibility(GONE);
        addView(behindLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        content.removeAllViews();
        content.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Width in pixels of the content that stays uncovered when the menu is open. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        updateWidths();
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
        updateWidths();
    }

    public void setShadowDrawable(int resId) {
        shadow.setBackgroundResource(resId);
    }

    /** The menu shows at once: the app turns fading off. */
    public void setFadeEnabled(boolean enabled) {
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public boolean isMenuShowing() {
        return behindLayer.getVisibility() == VISIBLE;
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        behindLayer.setVisibility(VISIBLE);
        if (onOpenedListener != null) {
            onOpenedListener.onOpened();
        }
    }

    public void showContent() {
        behindLayer.setVisibility(GONE);
    }

    /** The shadow is drawn over the uncovered strip, at the menu's edge. */
    private void updateWidths() {
        int shadowPx = Math.min(shadowWidth, behindOffset);
        ((LinearLayout.LayoutParams) shadow.getLayoutParams()).width = shadowPx;
        ((LinearLayout.LayoutParams) uncovered.getLayoutParams()).width = behindOffset - shadowPx;
        behindLayer.requestLayout();
    }
}
