/*
 * Scales the image uniformly to the container's width and keeps the inherited centering, so an
 * image that is taller in proportion runs past the top and bottom.
 */
package com.alvabex.touchtileimageview.tile;

import android.graphics.RectF;

/**
 * Image as wide as the container, centered.
 */
public class WidthTile extends BaseTile {
    public WidthTile(RectF original, RectF container) {
        super(original, container);
    }

    @Override
    float scale(RectF original, RectF container) {
        return container.width() / original.width();
    }
}
