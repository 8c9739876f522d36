/*
 * Center-crop mapping: one uniform scale, the larger of the two side ratios, so the image covers
 * the view, then a shift that puts the image center on the view center.
 */
package com.alvabex.touchtileimageview.mapper;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Center crop: the image covers the view rect, centered.
 */
public class DefaultRectMapper implements RectMapper {
    public static final DefaultRectMapper instance = new DefaultRectMapper();

    @Override
    public Matrix toMatrix(RectF imageRect, Rect viewRect) {
        // Image 100x50 in view 200x200: max(2, 4) = 4, giving 400x200.
        float scale = Math.max(viewRect.width() / imageRect.width(), viewRect.height() / imageRect.height());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(viewRect.exactCenterX() - imageRect.centerX() * scale,
                viewRect.exactCenterY() - imageRect.centerY() * scale);
        return matrix;
    }
}
