package com.alvabex.touchtileimageview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.alvabex.touchtileimageview.drawable.TileDrawable;

/**
 * A region-decoded image placed in the image rect: decodes the tiles the display matrix shows.
 */
class DecodedTileDrawable {
    final TileDrawable drawable;
    private final Matrix baseMatrix = new Matrix();
    private final RectF imageRect;

    DecodedTileDrawable(TileDrawable drawable, View view, RectF imageRect) {
        this.drawable = drawable;
        this.imageRect = imageRect;
        drawable.setCallback(view);
        baseMatrix.setScale(getScaleValue(), imageRect.height() / drawable.getIntrinsicHeight());
        baseMatrix.postTranslate(imageRect.left, imageRect.top);
    }

    void draw(Canvas canvas, Matrix displayMatrix, RectF viewRect) {
        drawable.updateTiles(baseMatrix, displayMatrix, viewRect);
        canvas.save();
        canvas.concat(baseMatrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    float getScaleValue() {
        return imageRect.width() / drawable.getIntrinsicWidth();
    }
}
