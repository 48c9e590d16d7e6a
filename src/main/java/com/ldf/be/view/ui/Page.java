/*
 * Declares a type that hands out its content as an Android View.
 */
package com.ldf.be.view.ui;

import android.view.View;

public interface Page {
    View getView();
}
