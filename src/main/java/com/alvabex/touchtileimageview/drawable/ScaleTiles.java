package com.alvabex.touchtileimageview.drawable;

import android.graphics.Bitmap;

import androidx.collection.ArrayMap;

/**
 * The decoded tiles of one sample size.
 */
final class ScaleTiles {
    final int scale;
    final ArrayMap<Tile, Bitmap> tiles = new ArrayMap<>();

    ScaleTiles(int scale) {
        this.scale = scale;
    }
}
