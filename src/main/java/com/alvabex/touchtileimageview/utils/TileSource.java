package com.alvabex.touchtileimageview.utils;

import android.graphics.Matrix;

/**
 * Where tiles are placed in the container.
 */
public interface TileSource {
    Matrix getMatrix();
}
