package com.ldf.be.view.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Scales the bitmap to the given width, keeping its aspect ratio; e.g. 200x100 at width 400
     * gives 400x200. A null bitmap (failed download) is returned as is.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width) {
        if (bitmap == null || bitmap.getWidth() == 0) {
            return bitmap;
        }
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
