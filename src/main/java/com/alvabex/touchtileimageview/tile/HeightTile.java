/*
 * Scales the image uniformly to the container's height and keeps the inherited centering, so an
 * image that is wider in proportion runs past the sides.
 */
package com.alvabex.touchtileimageview.tile;

import android.graphics.RectF;

/**
 * Image as high as the container, centered.
 */
public class HeightTile extends BaseTile {
    public HeightTile(RectF original, RectF container) {
        super(original, container);
    }

    @Override
    float scale(RectF original, RectF container) {
        return container.height() / original.height();
    }
}
