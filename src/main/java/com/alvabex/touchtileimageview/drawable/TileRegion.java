package com.alvabex.touchtileimageview.drawable;

/**
 * The tile-aligned area of the image to show, at one sample size.
 */
final class TileRegion {
    final int left, top, right, bottom, sampleSize;

    TileRegion(int left, int top, int right, int bottom, int sampleSize) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.sampleSize = sampleSize;
    }
}
