/*
 * Declares a back-press callback that returns a boolean to whoever invokes it.
 */
package com.ldf.be.view.ui;

public interface OnBackPressedListener {
    boolean onBackPressed();
}
