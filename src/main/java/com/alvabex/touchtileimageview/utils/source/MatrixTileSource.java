/*
 * A TileSource over a fixed matrix; the very object passed in is kept and returned by getMatrix,
 * so later changes to it show through.
 */
package com.alvabex.touchtileimageview.utils.source;

import android.graphics.Matrix;

import com.alvabex.touchtileimageview.utils.TileSource;

public class MatrixTileSource implements TileSource {
    private final Matrix matrix;

    public MatrixTileSource(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public Matrix getMatrix() {
        return matrix;
    }
}
