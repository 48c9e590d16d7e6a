package com.ldf.be.view.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.ldf.be.view.R;

/**
 * Utility class for UI common functionality.
 */
public final class UIUtils {

    /**
     * Returns StateListDrawable for given colour and drawable resource id.
     *
     * @param context               Application Context
     * @param drawableResourceID    Drawable resource id
     * @param colorID               Colour resource id
     * @return                      StateListDrawable
     */
    public static StateListDrawable getDrawableStateList(Context context, int drawableResourceID,
                                                         int colorID) {

        // The icon is scaled to the menu icon dimensions. With filtering off, scaling uses
        // nearest-neighbour sampling.
        Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
                drawableResourceID),
                context.getResources().getDimensionPixelSize(R.dimen.menu_icon_width),
                context.getResources().getDimensionPixelSize(R.dimen.menu_icon_height), false);

        StateListDrawable slDraw = new StateListDrawable();
        // StateListDrawable uses the first state that matches. The empty state matches everything,
        // so it must be added last to act as the default.
        slDraw.addState(new int[]{
                android.R.attr.state_pressed
        }, getColoredIcon(context, drawableResourceID, colorID));
        slDraw.addState(new int[]{}, new BitmapDrawable(bmp));
        return slDraw;
    }

    /**
     * Returns colour bitmap drawable for given colour and drawable resource id.
     *
     * @param context               Application Context
     * @param drawableResourceID    Drawable resource id
     * @param colorID               Colour resource id
     * @return                      Drawable
     */
    public static Drawable getColoredIcon(Context context, int drawableResourceID, int colorID) {

        Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
                drawableResourceID),
                context.getResources().getDimensionPixelSize(R.dimen.menu_icon_width),
                context.getResources().getDimensionPixelSize(R.dimen.menu_icon_height), false);

        // Canvas needs a mutable bitmap, so drawing happens on a mutable ARGB_8888 copy.
        Bitmap bmpCopy = bmp.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bmpCopy);
        Paint p = new Paint();
        // With SRC_ATOP, the colour replaces the icon's pixels while their alpha is kept. The
        // icon's shape stays and its transparent areas stay transparent.
        p.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(colorID),
                PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bmp, 0, 0, p);

        return new BitmapDrawable(bmpCopy);
    }

    /**
     * Returns color selector which given colors.
     *
     * @param context           Application Context
     * @return                  ColorStateList
     */
    public static ColorStateList getMenuTextColorStateList(Context context) {
        // Each state row is paired with the colour at the same index. The pressed state comes
        // first, and the empty default row must stay last.
        int[][] state = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] color = new int[]{
                context.getResources().getColor(R.color.menu_text_selected),
                context.getResources().getColor(R.color.menu_text_color)
        };
        return new ColorStateList(state, color);
    }

    /**
     * Returns spannable text with an arrow image put before the given string.
     *
     * @param context   Application Context
     * @param title     Title string to prepend the arrow to
     * @return          Spannable
     */
    public static Spannable addLeftArrowToText(Context context, String title) {
        // Two leading spaces are added. The span replaces only index 0 with the arrow, and index 1
        // stays as a gap before the title.
        Spannable spannable = new SpannableString("  " + title);

        Bitmap arrowBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.black_arrow);
        spannable.setSpan(
                new ImageSpan(context, Bitmap.createScaledBitmap(arrowBitmap,
                        context.getResources().getDimensionPixelSize(R.dimen.arrow_width),
                        context.getResources().getDimensionPixelSize(R.dimen.arrow_height), false),
                        ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Returns color selector which given colors.
     *
     * @param context           Application Context
     * @return                  ColorStateList
     */
    public static ColorStateList getMenuBackgroundColorStateList(Context context) {
        int[][] state = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] color = new int[]{
                context.getResources().getColor(R.color.menu_background_selected),
                context.getResources().getColor(R.color.menu_background)
        };
        return new ColorStateList(state, color);
    }
}
