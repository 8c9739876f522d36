package com.alvabex.touchtileimageview.mapper;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The display matrix that shows the image rect in a view rect (the source of a transition).
 */
public interface RectMapper {
    Matrix toMatrix(RectF imageRect, Rect viewRect);
}
