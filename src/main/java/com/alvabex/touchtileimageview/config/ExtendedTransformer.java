/*
 * Builds six tiles from the image and container rects and uses three of them (base, width and the
 * rescaled max tile) as candidate matrices. setBounds has to run first, because every other method
 * reads the tiles it creates. applyScale derives maxHandler's matrix from fillHandler's, and
 * getMinMatrix, getMaxMatrix and findNearestMatrix sort the candidates by scale and pick from
 * them. Drawing uses the base, origin and height tiles. The tile source wraps the base matrix,
 * while getBaseMatrix answers with the origin tile's matrix.
 */
package com.alvabex.touchtileimageview.config;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.core.util.Pair;

import com.alvabex.touchtileimageview.tile.BaseTile;
import com.alvabex.touchtileimageview.tile.FillTile;
import com.alvabex.touchtileimageview.tile.HeightTile;
import com.alvabex.touchtileimageview.tile.OriginTile;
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
public class ExtendedTransformer implements TileTransformer {
    protected RectF viewBounds;
    protected Tile baseHandler;
    protected Tile originHandler;
    protected Tile maxHandler;
    protected Tile heightHandler;
    protected Tile widthHandler;
    protected Tile fillHandler;

    @Override
    public void setBounds(RectF original, RectF container) {
        // originHandler and heightHandler are never candidates for the min, max or nearest matrix.
        // They serve only the drawing tiles, and originHandler also serves getBaseMatrix.
        baseHandler = new BaseTile(original, container);
        originHandler = new OriginTile(original, container);
        heightHandler = new HeightTile(original, container);
        widthHandler = new WidthTile(original, container);
        maxHandler = new FillTile(original, container);
        fillHandler = new FillTile(original, container);
        viewBounds = new RectF(container);
    }

    @Override
    public void applyScale(Matrix scale) {
        // Example: a current scale of 4 gives mScale 0.25, so maxHandler receives fillHandler's
        // matrix pre-scaled by 0.25 about the view centre. fillHandler itself is only read, so
        // repeated calls do not compound.
        float mScale = 1 / MathUtils.getScale(scale);
        // 以当前缩放的倒数、围绕view中心缩放铺满矩阵
        final Matrix minTileMatrix = new Matrix(fillHandler.getMatrix());
        minTileMatrix.preScale(mScale, mScale, viewBounds.centerX(), viewBounds.centerY());
        // 写入maxHandler
        maxHandler.getMatrix().set(minTileMatrix);
    }

    @Override
    public Tile[] getTiles() {
        // Returns a new array on each call; getAllTiles builds the same three tiles.
        return new Tile[]{ baseHandler, originHandler, heightHandler };
    }

    @Override
    public TileSource getTileSource() {
        return new MatrixTileSource(baseHandler.getMatrix());
    }

    @Override
    public Matrix getMinMatrix() {
        float baseScale = MathUtils.getScale(baseHandler.getMatrix());
        float widthScale = MathUtils.getScale(widthHandler.getMatrix());
        float fillScale = MathUtils.getScale(maxHandler.getMatrix());

        // 将tile的最小矩阵和基础矩阵排序
        final List<Pair<Float, Matrix>> matrices = new ArrayList<>();
        matrices.add(Pair.create(baseScale, baseHandler.getMatrix()));
        matrices.add(Pair.create(widthScale, widthHandler.getMatrix()));
        // maxHandler joins only above the base scale. After applyScale with a large current scale,
        // the list may hold just the base and width matrices.
        if (fillScale > baseScale) {
            matrices.add(Pair.create(fillScale, maxHandler.getMatrix()));
        }
        // Stable ascending sort, so equal scales keep the base matrix first. Example: scales of
        // 0.8, 1.0 and 1.6 for base, width and max return the base matrix.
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
        float baseScale = MathUtils.getScale(baseHandler.getMatrix());
        float widthScale = MathUtils.getScale(widthHandler.getMatrix());
        float fillScale = MathUtils.getScale(maxHandler.getMatrix());

        // 将tile的最小矩阵和基础矩阵排序
        final List<Pair<Float, Matrix>> matrices = new ArrayList<>();
        matrices.add(Pair.create(baseScale, baseHandler.getMatrix()));
        matrices.add(Pair.create(widthScale, widthHandler.getMatrix()));
        if (fillScale > baseScale) {
            matrices.add(Pair.create(fillScale, maxHandler.getMatrix()));
        }
        // Sorts descending. In the same example the max-handler matrix at 1.6 is returned; when it
        // was left out, the larger of base and width wins.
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
        return originHandler.getMatrix();
    }

    /**
     * Returns the first candidate, from the smallest scale up, whose scale ScaleCheck.matches
     * accepts against the given matrix's scale. If none matches, it falls back to the
     * smallest-scale candidate.
     */
    @Override
    public Matrix findNearestMatrix(Matrix scale) {
        float baseScale = MathUtils.getScale(baseHandler.getMatrix());
        float widthScale = MathUtils.getScale(widthHandler.getMatrix());
        float fillScale = MathUtils.getScale(maxHandler.getMatrix());

        // 将tile的最小矩阵和基础矩阵排序
        final List<Pair<Float, Matrix>> matrices = new ArrayList<>();
        matrices.add(Pair.create(baseScale, baseHandler.getMatrix()));
        matrices.add(Pair.create(widthScale, widthHandler.getMatrix()));
        if (fillScale > baseScale) {
            matrices.add(Pair.create(fillScale, maxHandler.getMatrix()));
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
        return new Tile[]{ baseHandler, originHandler, heightHandler };
    }
}
