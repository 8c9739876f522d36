package com.alvabex.touchtileimageview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.alvabex.touchtileimageview.drawable.DrawableHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The layers of one image, drawn in image rect coordinates from the bottom up: placeholder,
 * extra drawables, thumbnail, then the region-decoded tiles.
 */
class TileManager {
    private DrawableHolder<Drawable> placeholder;
    private ThumbnailTile thumbnail;
    private final List<Drawable> extraDrawables = new ArrayList<>();
    private DecodedTileDrawable tileDrawable;
    private boolean debug, inBitmap, lruCache, prefetch;
    // Part of the image rect cut off on each side while animating from a cropped source.
    private final RectF insetPercent = new RectF();
    private boolean clipInset;
    private final RectF clipRect = new RectF();

    void setDebugEnabled(boolean debug) {
        this.debug = debug;
        applyOptions();
    }

    void setInBitmapEnabled(boolean inBitmap) {
        this.inBitmap = inBitmap;
        applyOptions();
    }

    void setLruCacheEnabled(boolean lruCache) {
        this.lruCache = lruCache;
        applyOptions();
    }

    void setPrefetchEnabled(boolean prefetch) {
        this.prefetch = prefetch;
        applyOptions();
    }

    private void applyOptions() {
        if (tileDrawable != null) {
            tileDrawable.drawable.setDebugMode(debug);
            tileDrawable.drawable.setRecycleInvisible(inBitmap);
            tileDrawable.drawable.setLruCacheEnabled(lruCache);
            tileDrawable.drawable.setPrefetchEnabled(prefetch);
        }
    }

    void setPlaceholder(DrawableHolder<Drawable> placeholder) {
        this.placeholder = placeholder;
    }

    void setThumbnail(ThumbnailTile thumbnail) {
        this.thumbnail = thumbnail;
    }

    void addExtraDrawable(Drawable drawable) {
        extraDrawables.add(drawable);
    }

    void setTileDrawable(DecodedTileDrawable tileDrawable) {
        releaseTiles();
        this.tileDrawable = tileDrawable;
        applyOptions();
    }

    List<Drawable> getDrawables() {
        List<Drawable> drawables = new ArrayList<>();
        if (placeholder != null) {
            drawables.add(placeholder.getDrawable());
        }
        drawables.addAll(extraDrawables);
        if (thumbnail != null) {
            drawables.add(thumbnail.drawable);
        }
        if (tileDrawable != null) {
            drawables.add(tileDrawable.drawable);
        }
        return drawables;
    }

    boolean containsDrawable(Drawable drawable) {
        return getDrawables().contains(drawable);
    }

    /**
     * Image rect units per drawable pixel of each sized layer.
     */
    List<Float> getScaleValues() {
        List<Float> values = new ArrayList<>();
        if (thumbnail != null && thumbnail.getScaleValue() > 0) {
            values.add(thumbnail.getScaleValue());
        }
        if (tileDrawable != null) {
            values.add(tileDrawable.getScaleValue());
        }
        return values;
    }

    /**
     * A scale matrix of the finest layer's scale value (identity without layers).
     */
    Matrix getDisplayInfo() {
        Matrix matrix = new Matrix();
        List<Float> values = getScaleValues();
        if (!values.isEmpty()) {
            float min = values.get(0);
            for (Float v : values) {
                min = Math.min(min, v);
            }
            matrix.setScale(min, min);
        }
        return matrix;
    }

    void setInsetPercent(float left, float top, float right, float bottom, boolean clip, float progress) {
        insetPercent.set(left, top, right, bottom);
        clipInset = clip && progress > 0;
    }

    void draw(Canvas canvas, RectF imageRect, RectF viewRect, Matrix displayMatrix) {
        canvas.save();
        canvas.concat(displayMatrix);
        if (clipInset) {
            clipRect.set(imageRect.left + imageRect.width() * insetPercent.left,
                    imageRect.top + imageRect.height() * insetPercent.top,
                    imageRect.right - imageRect.width() * insetPercent.right,
                    imageRect.bottom - imageRect.height() * insetPercent.bottom);
            canvas.clipRect(clipRect);
        }
        if (placeholder != null) {
            placeholder.getDrawable().draw(canvas);
        }
        for (Drawable drawable : extraDrawables) {
            drawable.setBounds(Math.round(imageRect.left), Math.round(imageRect.top),
                    Math.round(imageRect.right), Math.round(imageRect.bottom));
            drawable.draw(canvas);
        }
        if (thumbnail != null) {
            thumbnail.draw(canvas);
        }
        if (tileDrawable != null) {
            tileDrawable.draw(canvas, displayMatrix, viewRect);
        }
        canvas.restore();
    }

    void prepareForDisappear() {
        if (tileDrawable != null) {
            tileDrawable.drawable.markDisappearing();
        }
    }

    void onViewDetached() {
        releaseTiles();
    }

    void clear() {
        releaseTiles();
        placeholder = null;
        thumbnail = null;
        extraDrawables.clear();
    }

    private void releaseTiles() {
        if (tileDrawable != null) {
            tileDrawable.drawable.release();
            tileDrawable = null;
        }
    }
}
