/*
 * Derives, from the image rect and the container rect, the candidate matrices a zoomable image may
 * settle on. setBounds builds the tiles and has to run first, because every other method reads
 * them. applyScale rewrites minHandler's matrix from maxHandler's. The three query methods each
 * build the same candidate list, sort it by scale and pick from it. Only the fit tile is exposed
 * for drawing and as the tile source.
 */
package com.alvabex.touchtileimageview.config;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.core.util.Pair;

import com.alvabex.touchtileimageview.tile.BaseTile;
import com.alvabex.touchtileimageview.tile.FillTile;
import com.alvabex.touchtileimageview.tile.Tile;
import com.alvabex.touchtileimageview.tile.WidthTile;
import com.alvabex.touchtileimageview.utils.MathUtils;
import com.alvabex.touchtileimageview.utils.ScaleCheck;
import com.alvabex.touchtileimageview.utils.TileSource;
import com.alvabex.touchtileimageview.utils.source.MatrixTileSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @see #getAllTiles()
 */
public class BasicTransformer implements TileTransformer {
    protected RectF viewBounds;
    protected Tile fitHandler;
    protected Tile minHandler;
    protected Tile maxHandler;
    protected Tile fillHandler;

    /**
     * Each call replaces every tile. minHandler and maxHandler are separate FillTile objects, so
     * applyScale can overwrite one while the other stays its source.
     */
    @Override
    public void setBounds(RectF original, RectF container) {
        fitHandler = new BaseTile(original, container);
        fillHandler = new WidthTile(original, container);
        minHandler = new FillTile(original, container);
        maxHandler = new FillTile(original, container);

        viewBounds = new RectF(container);
    }

    @Override
    public void applyScale(Matrix scale) {
        // Example: a current scale of 2 gives mScale 0.5, so minHandler gets maxHandler's matrix
        // pre-scaled by 0.5 about the view centre. Starting from a fresh copy each time keeps
        // repeated calls from compounding.
        float mScale = 1 / MathUtils.getScale(scale);
        // 以当前缩放的倒数、围绕view中心缩放铺满矩阵
        final Matrix minTileMatrix = new Matrix(maxHandler.getMatrix());
        minTileMatrix.preScale(mScale, mScale, viewBounds.centerX(), viewBounds.centerY());
        // 设置为最小矩阵
        minHandler.getMatrix().set(minTileMatrix);
    }

    /**
     * Returns a new one-element array holding the fit tile, as getAllTiles also does.
     */
    @Override
    public Tile[] getTiles() {
        return new Tile[]{fitHandler};
    }

    @Override
    public TileSource getTileSource() {
        return new MatrixTileSource(fitHandler.getMatrix());
    }

    @Override
    public Matrix getMinMatrix() {
        float baseScale = MathUtils.getScale(fitHandler.getMatrix());
        float widthScale = MathUtils.getScale(fillHandler.getMatrix());
        float fillScale = MathUtils.getScale(minHandler.getMatrix());

        // 将tile的最小矩阵和基础矩阵排序
        final List<Pair<Float, Matrix>> matrices = new ArrayList<>();
        matrices.add(Pair.create(baseScale, fitHandler.getMatrix()));
        matrices.add(Pair.create(widthScale, fillHandler.getMatrix()));
        // The min-handler matrix joins only when its scale exceeds the fit scale. Otherwise the
        // list holds just the fit and width matrices.
        if (fillScale > baseScale) {
            matrices.add(Pair.create(fillScale, minHandler.getMatrix()));
        }
        // Sorts ascending by scale. Collections.sort is stable, so on equal scales the fit matrix
        // stays first. Example: scales 1.0, 1.5 and 2.0 sort as fit, width, min-handler, and the
        // fit matrix is returned.
        Collections.sort(matrices, new Comparator<Pair<Float, Matrix>>() {
            @Override
            public int compare(Pair<Float, Matrix> t1, Pair<Float, Matrix> t2) {
                if (t1.first > t2.first) {
                    return 1;
                } else if (t1.first < t2.first) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        // 返回最小值
        return matrices.get(0).second;
    }

    @Override
    public Matrix getMaxMatrix() {
        float baseScale = MathUtils.getScale(fitHandler.getMatrix());
        float widthScale = MathUtils.getScale(fillHandler.getMatrix());
        float fillScale = MathUtils.getScale(minHandler.getMatrix());

        // 将tile的最小矩阵和基础矩阵排序
        final List<Pair<Float, Matrix>> matrices = new ArrayList<>();
        matrices.add(Pair.create(baseScale, fitHandler.getMatrix()));
        matrices.add(Pair.create(widthScale, fillHandler.getMatrix()));
        if (fillScale > baseScale) {
            matrices.add(Pair.create(fillScale, minHandler.getMatrix()));
        }
        // Sorts descending. With the same scales of 1.0, 1.5 and 2.0, the min-handler matrix comes
        // first and is returned, and ties still keep the fit matrix ahead.
        Collections.sort(matrices, new Comparator<Pair<Float, Matrix>>() {
            @Override
            public int compare(Pair<Float, Matrix> t1, Pair<Float, Matrix> t2) {
                if (t1.first > t2.first) {
                    return -1;
                } else if (t1.first < t2.first) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        // 返回最大值
        return matrices.get(0).second;
    }

    @Override
    public Matrix getBaseMatrix() {
        return fitHandler.getMatrix();
    }

    /**
     * Walks the candidates from the smallest scale up and returns the first one that
     * ScaleCheck.matches accepts against the given matrix's scale. When none matches, it returns
     * the same matrix getMinMatrix would.
     */
    @Override
    public Matrix findNearestMatrix(Matrix scale) {
        float baseScale = MathUtils.getScale(fitHandler.getMatrix());
        float widthScale = MathUtils.getScale(fillHandler.getMatrix());
        float fillScale = MathUtils.getScale(minHandler.getMatrix());

        // 将tile的最小矩阵和基础矩阵排序
        final List<Pair<Float, Matrix>> matrices = new ArrayList<>();
        matrices.add(Pair.create(baseScale, fitHandler.getMatrix()));
        matrices.add(Pair.create(widthScale, fillHandler.getMatrix()));
        if (fillScale > baseScale) {
            matrices.add(Pair.create(fillScale, minHandler.getMatrix()));
        }
        Collections.sort(matrices, new Comparator<Pair<Float, Matrix>>() {
            @Override
            public int compare(Pair<Float, Matrix> t1, Pair<Float, Matrix> t2) {
                if (t1.first > t2.first) {
                    return 1;
                } else if (t1.first < t2.first) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        float targetScale = MathUtils.getScale(scale);
        // 按缩放从小到大返回第一个匹配的矩阵
        for (int i = 0; i < matrices.size(); i++) {
            Pair<Float, Matrix> matchedMatrix = matrices.get(i);
            if (ScaleCheck.matches(matchedMatrix.first, targetScale)) {
                return matchedMatrix.second;
            }
        }
        // 返回最小值
        return matrices.get(0).second;
    }

    @Override
    public Tile[] getAllTiles() {
        return new Tile[]{ fitHandler };
    }
}
