package com.alvabex.touchtileimageview;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A whole-image drawable stretched over the image rect.
 */
class ThumbnailTile {
    final Drawable drawable;
    private final RectF imageRect;

    ThumbnailTile(Drawable drawable, View view, RectF imageRect, ThumbnailRelativePositionType type) {
        this.drawable = drawable;
        this.imageRect = imageRect;
        drawable.setCallback(view);
        drawable.setBounds(Math.round(imageRect.left), Math.round(imageRect.top),
                Math.round(imageRect.right), Math.round(imageRect.bottom));
    }

    void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    /**
     * Image rect units per drawable pixel, or -1 without an intrinsic size.
     */
    float getScaleValue() {
        int width = drawable.getIntrinsicWidth();
        return width > 0 ? imageRect.width() / width : -1;
    }
}
