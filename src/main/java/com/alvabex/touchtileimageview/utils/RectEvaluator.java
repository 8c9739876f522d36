package com.alvabex.touchtileimageview.utils;

import android.graphics.Rect;

/**
 * Interpolates rects into the reused rect given.
 */
public class RectEvaluator extends android.animation.RectEvaluator {
    public RectEvaluator(Rect reuseRect) {
        super(reuseRect);
    }
}
