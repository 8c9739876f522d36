package com.alvabex.touchtileimageview.tile;

import android.graphics.RectF;

/**
 * Covers the whole container with the image, centered (center crop).
 */
public class FillTile extends BaseTile {
    public FillTile(RectF original, RectF container) {
        super(original, container);
    }

    @Override
    float scale(RectF original, RectF container) {
        return Math.max(container.width() / original.width(), container.height() / original.height());
    }
}
