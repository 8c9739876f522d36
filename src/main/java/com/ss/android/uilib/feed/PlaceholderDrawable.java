/*
 * Paints rows of two grey bars down its bounds through one Paint, which also takes the drawable's
 * alpha and colour filter.
 */
package com.ss.android.uilib.feed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** What an empty feed shows while it has no items: grey bars in the shape of feed rows. */
public class PlaceholderDrawable extends Drawable {
    private final Paint paint = new Paint();

    public PlaceholderDrawable() {
        paint.setColor(0xFFE8E8E8);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A row is a quarter of the width, at least 1 so the loop advances. For width 400: row 100
        // and pad 12, a full bar from top+12 to top+33, and a two-thirds bar from top+50 to
        // top+66.
        int row = Math.max(1, bounds.width() / 4);
        int pad = row / 8;
        // Only whole rows are drawn; a shorter remainder at the bottom stays empty.
        for (int top = bounds.top; top + row <= bounds.bottom; top += row) {
            canvas.drawRect(bounds.left + pad, top + pad, bounds.right - pad, top + row / 3, paint);
            canvas.drawRect(bounds.left + pad, top + row / 2, bounds.left + bounds.width() * 2 / 3, top + row * 2 / 3, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
