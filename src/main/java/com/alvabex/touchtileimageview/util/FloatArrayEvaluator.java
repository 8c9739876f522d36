package com.alvabex.touchtileimageview.util;

/**
 * Interpolates float arrays element by element into the reused array given.
 */
public class FloatArrayEvaluator extends android.animation.FloatArrayEvaluator {
    public FloatArrayEvaluator(float[] reuseArray) {
        super(reuseArray);
    }
}
