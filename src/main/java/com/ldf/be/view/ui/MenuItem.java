package com.ldf.be.view.ui;

import android.view.View;

/**
 * One entry of the header's popup menu (CustomMenu): its label, its action and whether it is the
 * selected one.
 */
public class MenuItem {
    private String name;
    private View.OnClickListener onClickListener;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
