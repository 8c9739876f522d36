package com.alvabex.touchtileimageview.tile;

import android.graphics.Matrix;

/**
 * One way of placing the image rect in the container, as a matrix.
 */
public interface Tile {
    Matrix getMatrix();
}
