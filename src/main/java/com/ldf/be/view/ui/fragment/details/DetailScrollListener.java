package com.ldf.be.view.ui.fragment.details;

/**
 * Scroll changer for showing/hiding details header/footer by scrolling
 *
 */
public interface DetailScrollListener {
    /**
     * Only the direction is reported. No scroll distance is passed.
     */
    void onScrollUp();
    void onScrollDown();

}
