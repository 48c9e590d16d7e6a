package com.ldf.be.view.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that, when collapsed, replaces its text with the first previewLines lines plus "...".
 * When expanded, it keeps whatever text is set.
 */
public class ExpandableTextView extends TextView {
    // ---- Members -----------------------------------------------------------

    /**
     * Is this text view expanded?
     */
    private boolean expanded = false;

    /**
     * The maximum number of lines to show in the collapsed state.
     */
    private int previewLines = 2;

    /**
     * The full text to show, unclipped.
     */
    private CharSequence expandedText = null;

    /**
     * The effective text to show, clipped.
     */
    private CharSequence collapsedText = null;

    /**
     * The static layout used to clip the text.
     */
    private Layout layout = null;

    // ---- Construction ------------------------------------------------------
    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    // ---- Properties --------------------------------------------------------

    /**
     * @return true if this view is expanded.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Set whether this view is expanded.
     *
     * @param expanded true if this view should be expanded.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
        invalidate();
    }

    /**
     * @return the maximum number of lines to show in the collapsed state.
     */
    public int getPreviewLines() {
        return previewLines;
    }

    /**
     * Set the number of lines to show in the preview
     *
     * @param previewLines the number of lines
     */
    public void setPreviewLines(int previewLines) {
        this.previewLines = previewLines;
        requestLayout();
        invalidate();
    }

    // ---- Overrides ---------------------------------------------------------
    private void collapseText(int viewWidth) {
        // The full text is clipped, never an earlier clipped copy.
        // A StaticLayout at the given width gives the line breaks the view itself would use
        // (spacing multiplier 1, extra 0, padding included).
        layout = new StaticLayout(expandedText,getPaint(),viewWidth,
                Layout.Alignment.ALIGN_NORMAL,1F,0F, true);
        if (layout.getLineCount() > previewLines) {
            CharSequence subSequence = expandedText.subSequence(0, layout.getLineStart(previewLines));
            collapsedText = subSequence + "...";
            // Only one trailing space is dropped, so the ellipsis sits against the last word.
            if (subSequence.charAt(subSequence.length() - 1) == ' ') {//if the last symbol is a space, remove it
                subSequence = subSequence.subSequence(0, subSequence.length() - 1);
            }

            collapsedText = subSequence + "...";
        } else {
            collapsedText = expandedText;
        }
        // The view now holds the clipped copy, while expandedText keeps the full text.
        setText(collapsedText);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The clipped copy gives way to the full text. Any other text that differs from the
            // cached full text means setText was called with new content.
            if (getText().equals(collapsedText)) {
                setText(expandedText);
                collapsedText = null;
            } else if (! getText().equals(expandedText)) {
                expandedText = getText();
                collapsedText = null;
                layout = null;
            }
        } else {
            // Matching collapsedText means the text is already clipped; this stops collapseText
            // from clipping its own output again.
            if (! getText().equals(collapsedText)) {
                expandedText = getText();
              collapseText(MeasureSpec.getSize(widthMeasureSpec));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        int viewWidth = right - left;
        // The width changed since the last clip, so the text is clipped again for the new width.
        if (!expanded && layout != null && layout.getWidth() != viewWidth) {
            collapseText(viewWidth);
        }
        super.onLayout(changed, left, top, right, bottom);
    }



}
