/*
 * Draws a photo-gallery position counter as a fraction on top of a circle bitmap: the current
 * photo number above a horizontal line and the total count below it, all in one red paint. The
 * circle is decoded once at construction, while the paint and typeface are created again on each
 * draw. setCurrentPhoto triggers an immediate redraw, but setTotalCount only stores the value, so
 * a new total appears at the next redraw.
 */
package com.ldf.be.view.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.ldf.be.view.R;

public class PhotoGalleryCounterWidget extends ImageView {

    private Bitmap circleBitmap;
    /**
     * Starts at 1, so the counter reads 1 over 0 until values are set.
     */
    private int currentPhoto = 1;
    private int totalCount = 0;

    public PhotoGalleryCounterWidget(Context context) {
        super(context);
        init();
    }

    public PhotoGalleryCounterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoGalleryCounterWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_circle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(circleBitmap, 0, 0, null);
        Paint paint = new Paint();

        paint.setColor(Color.parseColor("#dc3a3c"));
        // Converts 10 dp to pixels for the current screen density.
        float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        paint.setTextSize(fontSize);
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "Gotham-Medium.otf");
        paint.setTypeface(tf);

        String text = String.valueOf(currentPhoto);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.width();
        int height = bounds.height();
        // Positions come from the bitmap's size, not the view's. The y value is the text baseline,
        // so the number sits above the centre line; integer division rounds both halves down.
        canvas.drawText(text, circleBitmap.getWidth() / 2 - width / 2, circleBitmap.getHeight() / 2 - height / 2,  paint);

        // The line spans the middle 60% of the bitmap width at half its height, for example from
        // 20 to 80 on a 100-pixel bitmap.
        float fromX = circleBitmap.getWidth() * 0.2f;
        float fromY = circleBitmap.getHeight() / 2;
        float toX = circleBitmap.getWidth() - circleBitmap.getWidth() * 0.2f;
        float toY = circleBitmap.getHeight() / 2;
        canvas.drawLine(fromX, fromY, toX, toY, paint);

        text = String.valueOf(totalCount);
        Rect bounds2 = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds2);
        width = bounds2.width();
        height = bounds2.height();
        // The baseline sits 1.5 text heights below the centre, which places the total under the
        // line.
        canvas.drawText(text, circleBitmap.getWidth() / 2 - width / 2, circleBitmap.getHeight() / 2  + height * 1.5f, paint);

        // ImageView's own drawing runs after the counter, so any image set on the view is painted
        // over it.
        super.onDraw(canvas);
    }

    public void setCurrentPhoto(int index) {
        currentPhoto = index;
        invalidate();
    }

    public void setTotalCount(int count) {
        totalCount = count;
    }
}
