package com.alvabex.touchtileimageview.util;

import android.graphics.Path;

/**
 * The path the image center follows from the start point to the end point.
 */
public interface MotionPathProvider {
    Path createPath(float startX, float startY, float endX, float endY);
}
