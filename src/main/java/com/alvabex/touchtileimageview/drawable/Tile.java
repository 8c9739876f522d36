package com.alvabex.touchtileimageview.drawable;

import java.util.ArrayDeque;

/**
 * A square area of the image at a sample size; pooled, equal by area and sample size.
 */
final class Tile {
    private static final ArrayDeque<Tile> POOL = new ArrayDeque<>();
    private static final int POOL_SIZE = 64;

    int left, top, right, bottom, sampleSize;
    boolean prefetch;

    static Tile obtain(int left, int top, int right, int bottom, int sampleSize, boolean prefetch) {
        Tile tile;
        synchronized (POOL) {
            tile = POOL.poll();
        }
        if (tile == null) {
            tile = new Tile();
        }
        tile.left = left;
        tile.top = top;
        tile.right = right;
        tile.bottom = bottom;
        tile.sampleSize = sampleSize;
        tile.prefetch = prefetch;
        return tile;
    }

    static Tile copy(Tile tile) {
        return obtain(tile.left, tile.top, tile.right, tile.bottom, tile.sampleSize, tile.prefetch);
    }

    static void recycle(Tile tile) {
        synchronized (POOL) {
            if (POOL.size() < POOL_SIZE) {
                POOL.add(tile);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Tile)) {
            return false;
        }
        Tile t = (Tile) o;
        return left == t.left && top == t.top && right == t.right && bottom == t.bottom && sampleSize == t.sampleSize;
    }

    @Override
    public int hashCode() {
        return (((left * 31 + top) * 31 + right) * 31 + bottom) * 31 + sampleSize;
    }

    @Override
    public String toString() {
        return "Tile[" + left + "," + top + "," + right + "," + bottom + " x" + sampleSize + (prefetch ? " prefetch]" : "]");
    }
}
