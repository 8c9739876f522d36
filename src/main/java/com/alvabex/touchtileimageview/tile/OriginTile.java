package com.alvabex.touchtileimageview.tile;

import android.graphics.RectF;

/**
 * Image as wide as the container, its top at the container's top: the start of a tall image.
 */
public class OriginTile extends WidthTile {
    public OriginTile(RectF original, RectF container) {
        super(original, container);
    }

    @Override
    float offsetY(RectF original, RectF container, float scale) {
        return container.top - original.top * scale;
    }
}
