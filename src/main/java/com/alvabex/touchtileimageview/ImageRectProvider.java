package com.alvabex.touchtileimageview;

import android.graphics.Rect;

/**
 * Screen rects of the source image at a position, for the viewer's enter and exit animations.
 */
public interface ImageRectProvider {
    Rect getImageRect(int position);

    Rect getClipRect(int position);
}
