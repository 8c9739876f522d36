/*
 * Implementations receive the image and container rects through setBounds, then supply the limit,
 * base and nearest matrices, the tiles to draw and a tile source.
 */
package com.alvabex.touchtileimageview.config;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.alvabex.touchtileimageview.tile.Tile;
import com.alvabex.touchtileimageview.utils.TileSource;

/**
 * 提供图片在各缩放状态下的矩阵和tile
 */
public interface TileTransformer {
    void setBounds(RectF original, RectF container);

    Matrix getMinMatrix();

    Matrix getMaxMatrix();

    Matrix getBaseMatrix();

    Tile[] getTiles();

    TileSource getTileSource();

    /**
     * 应用比例尺
     */
    void applyScale(Matrix scale);

    Matrix findNearestMatrix(Matrix matrix);

    Tile[] getAllTiles();
}
