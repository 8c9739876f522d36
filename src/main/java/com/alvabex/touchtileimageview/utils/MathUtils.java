package com.alvabex.touchtileimageview.utils;

import android.graphics.Matrix;

public final class MathUtils {
    private MathUtils() {
    }

    /**
     * The scale a matrix applies along x, rotation included.
     */
    public static float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }
}
