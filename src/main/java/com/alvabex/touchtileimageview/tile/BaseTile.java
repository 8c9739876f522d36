/*
 * Builds the matrix that places an original rect in a container once, in the constructor, from
 * three package-private steps that subclasses override: a uniform scale, then x and y offsets that
 * move the scaled center onto the container's center.
 */
package com.alvabex.touchtileimageview.tile;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Fits the whole image inside the container, centered.
 */
public class BaseTile implements Tile {
    private final Matrix matrix = new Matrix();

    public BaseTile(RectF original, RectF container) {
        float scale = scale(original, container);
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX(original, container, scale), offsetY(original, container, scale));
    }

    /**
     * The smaller ratio lets the whole image fit; e.g. 200x100 in 100x100 gives min(0.5, 1) = 0.5.
     */
    float scale(RectF original, RectF container) {
        return Math.min(container.width() / original.width(), container.height() / original.height());
    }

    float offsetX(RectF original, RectF container, float scale) {
        return container.centerX() - original.centerX() * scale;
    }

    float offsetY(RectF original, RectF container, float scale) {
        return container.centerY() - original.centerY() * scale;
    }

    @Override
    public Matrix getMatrix() {
        return matrix;
    }
}
