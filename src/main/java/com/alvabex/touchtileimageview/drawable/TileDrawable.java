/*
 * Renders a large image as a grid of square tiles that are decoded on executor threads. The view
 * calls updateTiles whenever its matrix or size changes. That maps the view into image
 * coordinates, picks a power-of-two sample size, aligns a TileRegion to the tile grid and starts
 * one decode loop per decoder. draw walks the region, draws decoded tiles, falls back to tiles of
 * the previous sample size and queues missing tiles into tileQueue. Decode threads take tiles from
 * the queue, check each against currentRegion and post results back to the main thread. Bitmaps
 * move between currentTiles, previousTiles, the LRU cache and a reuse pool, and each move either
 * stores a bitmap or recycles it.
 */
package com.alvabex.touchtileimageview.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.Log;

import com.alvabex.touchtileimageview.utils.MathUtils;

import androidx.collection.ArrayMap;
import androidx.collection.LruCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Drawable that splits a large image into square tiles, decodes the tiles covering the visible
 * area on background threads and draws them. Tiles of a previous sample size are drawn as a
 * fallback until the tiles of the current sample size are decoded. Optionally, decoded tiles
 * that leave the visible area are kept in an LRU cache, invisible areas are prefetched and
 * bitmaps are reused through inBitmap.
 */
public final class TileDrawable extends Drawable {
    /**
     * Size of the unrotated image, taken from the first decoder; tile coordinates and regions all
     * use this space.
     */
    private final int imageWidth;
    private final int imageHeight;
    private boolean debugMode = false;
    /**
     * Rotation in degrees given to Matrix.setRotate; 0 and 180 keep the intrinsic size, and any
     * other value swaps width and height.
     */
    private final int rotation;
    private final boolean rotated;
    /**
     * mainHandler carries invalidation, OOM cleanup and rethrown errors to the main thread;
     * mainPoster delivers decoded tiles into currentTiles.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final MainPoster mainPoster = new MainPoster(Looper.getMainLooper());

    /**
     * Scratch matrices reused by updateTiles.
     */
    private final Matrix workMatrix = new Matrix();
    private final Matrix invertedMatrix = new Matrix();
    // Visible area in image coordinates
    private final RectF visibleRect = new RectF();
    // Last view rect passed to updateTiles()
    private final RectF viewRect = new RectF();
    // Tiles are decoded without rotation and rotated while drawing
    private final Matrix rotateMatrix = new Matrix();
    /**
     * tilePaint carries the drawable's alpha and color filter; the three translucent paints only
     * draw debug overlays.
     */
    private final Paint tilePaint = new Paint();
    private final Paint bgPaint;
    private final Paint placeholderPaint;
    private final Paint borderPaint;
    private final Rect tmpRect = new Rect();

    /**
     * Reused for each tile in draw and drawPreviousTiles to place a bitmap at its tile corner,
     * scaled up by its sample size.
     */
    private final Matrix tileMatrix = new Matrix();

    /**
     * One decode loop is started per decoder, so the decoder count bounds how many tiles decode at
     * the same time.
     */
    private final List<DecodedImage> decoders;

    private final ExecutorService decodeExecutor;

    // Side length of a square tile at sample size 1, -1 until computed
    private int tileSize = -1;
    /**
     * Read by decode threads to drop stale tiles; updateTiles publishes a new TileRegion instead
     * of changing the old one.
     */
    final AtomicReference<TileRegion> currentRegion;
    /**
     * Tiles waiting for a decode thread; draw and prefetch fill it on the main thread, and
     * TileDecodeTask.decodeLoop drains it.
     */
    final BlockingQueue<Tile> tileQueue = new SetBlockingQueue<>();
    private boolean lruCacheEnabled = false;
    private boolean prefetchEnabled = false;
    private boolean recycleInvisible = false;
    /**
     * Decoded tiles of the current sample size, read and written on the main thread; previousTiles
     * holds the sample size before the last change, kept only as a fallback.
     */
    ScaleTiles currentTiles = null;
    private ScaleTiles previousTiles = null;
    // Decoded tiles of the current sample size that are not in the visible area
    private LruCache<Tile, Bitmap> lruCache = null;
    /**
     * Mutable full-size bitmaps kept for inBitmap reuse, capacity 10, filled only while
     * recycleInvisible is set.
     */
    private final ObjectPool<Bitmap> bitmapPool = new ObjectPool<>(10);
    /**
     * Tiles taken by a decode thread and not yet stored; draw checks it so a tile in flight is not
     * queued again. Entries are copies because the queued tile may be recycled.
     */
    final Set<Tile> decodingTiles = Collections.newSetFromMap(new ConcurrentHashMap<Tile, Boolean>());
    // Decoders whose task has started, or whose recycling release has taken over
    final Set<DecodedImage> startedDecoders = Collections.newSetFromMap(new ConcurrentHashMap<DecodedImage, Boolean>());

    /**
     * Volatile because decode threads poll them: released stops results from being stored,
     * disappearing stops queuing and decoding.
     */
    volatile boolean released = false;
    volatile boolean disappearing = false;
    private final TileScaleStats scaleStats = new TileScaleStats();
    /**
     * Switched to RGB_565 by updateTileSize when memory is short; read by decode threads for every
     * tile.
     */
    private Bitmap.Config decodeConfig = Bitmap.Config.ARGB_8888;

    /**
     * Requires at least one decoder; the image size is read from the first one only. With a
     * rotation, rotateMatrix rotates and then moves the rotated bounds back to the origin:
     * rotating a 400 x 300 image by 90 degrees maps it to x -300..0, y 0..400, and translating by
     * 300 moves it to 0..300 by 0..400.
     */
    public TileDrawable(List<DecodedImage> decoders, int rotation, ExecutorService decodeExecutor) {
        this.decoders = new ArrayList<>(decoders);
        imageWidth = this.decoders.get(0).getWidth();
        imageHeight = this.decoders.get(0).getHeight();
        this.rotation = rotation;
        this.decodeExecutor = decodeExecutor;

        currentRegion = new AtomicReference<>();

        bgPaint = new Paint();
        bgPaint.setColor(0x36ffff00);
        placeholderPaint = new Paint();
        placeholderPaint.setColor(0x36ff0000);
        borderPaint = new Paint();
        borderPaint.setColor(0x360000ff);

        if (this.rotation != 0) {
            rotateMatrix.setRotate(this.rotation);
            RectF rotatedBounds = new RectF(0, 0, imageWidth, imageHeight);
            rotateMatrix.mapRect(rotatedBounds, rotatedBounds);
            rotateMatrix.postTranslate(-rotatedBounds.left, -rotatedBounds.top);
            rotated = true;
        } else {
            rotated = false;
        }
    }

    /**
     * Runs once, after the first view rect is known; later calls return at once. The scale is the
     * smaller of a quarter of the longer image side and half the longer view side, in units of
     * 256, rounded and clamped to 1..4. For a 4000 x 3000 image in a 1080 x 1920 view: min(1000,
     * 960) / 256 = 3.75, rounded to 4, so tiles are 1024 pixels.
     */
    private void updateTileSize() {
        // Tile size is a multiple of 256, between 256 and 1024
        if (tileSize != -1) return;

        int tileScale =
                Math.min(
                        Math.max(1, Math.round(
                                Math.min(Math.max(imageWidth, imageHeight) / 4f, Math.max(viewRect.width(), viewRect.height()) / 2f) / 256)),
                        4
                );
        if (tileScale <= 0) throw new IllegalArgumentException("tileScaleValue must > 0");

        // On API 11 to 25 bitmap pixels live on the Java heap that availableMemory measures, so
        // the scale drops by one until the estimate fits or reaches 1. RGB_565 is chosen only when
        // the ARGB_8888 estimate still exceeds free memory at the final scale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            long memAvailableBytes = availableMemory();
            // Shrink the tiles until the estimated ARGB_8888 memory fits
            while (memAvailableBytes < estimateMemory(tileScale * 256, 4)) {
                if (tileScale - 1 < 1) break;
                tileScale--;
            }
            if (memAvailableBytes < estimateMemory(tileScale * 256, 4)) {
                logDebug("current free memory " + memAvailableBytes / 1024L / 1024L + " mb is < " + estimateMemory(tileScale * 256, 4) / 1024L / 1024L + " mb, use RGB_565 to decode");
                decodeConfig = Bitmap.Config.RGB_565;

                if (memAvailableBytes < estimateMemory(tileScale * 256, 2)) {
                    logDebug("free memory is too small, even use RGB_565, will throw OOM");
                }
            }
            if (tileScale <= 0) throw new IllegalArgumentException("tileScaleValue must > 0");
        }
        tileSize = tileScale * 256;
        logDebug("Tile size " + tileSize);
    }

    /*
        Estimated bytes needed for the tiles covering up to twice the view size.
     */
    private long estimateMemory(int tileSize, int inSampleSizeBytesDecreaseFactor) {
        // Covers the image side or twice the view side, whichever is smaller, plus one extra tile
        // per axis for misalignment. For a 1080 x 1920 view, a 4000 x 3000 image and 1024 tiles:
        // width 2160 gives 3 + 1 columns, height 3000 gives 3 + 1 rows, so 16 tiles of 4 MiB each,
        // 64 MiB in ARGB_8888.
        float srcWidth = Math.min(getIntrinsicWidth(), viewRect.width() * 2);
        float srcHeight = Math.min(getIntrinsicHeight(), viewRect.height() * 2);
        int visibleTiles = ((int) Math.ceil(srcWidth / (float) tileSize) + 1) * ((int) Math.ceil(srcHeight / (float) tileSize) + 1);
        return visibleTiles * (tileSize * tileSize * inSampleSizeBytesDecreaseFactor);
    }

    /**
     * Heap the VM may still grow into: the maximum heap minus what is currently in use, so free
     * space already reserved counts as available.
     */
    private static long availableMemory() {
        Runtime rt = Runtime.getRuntime();
        long usedMemInBytes = rt.totalMemory() - rt.freeMemory();
        return rt.maxMemory() - usedMemInBytes;
    }

    /**
     * Invalidates so the debug overlays appear or vanish at once.
     */
    public void setDebugMode(boolean enabled) {
        debugMode = enabled;
        invalidateSelf();
    }

    public void setRecycleInvisible(boolean recycleInvisible) {
        if (this.recycleInvisible == recycleInvisible) return;
        this.recycleInvisible = recycleInvisible;
        // Turning reuse off empties the pool at once; turning it on only affects bitmaps released
        // afterwards.
        if (!this.recycleInvisible) {
            clearBitmapPool();
        }
    }

    public void setLruCacheEnabled(boolean lruCacheEnabled) {
        if (this.lruCacheEnabled == lruCacheEnabled) return;
        this.lruCacheEnabled = lruCacheEnabled;
        // Resizing takes effect at once; shrinking evicts the least recently used tiles through
        // TileLruCache, which recycles or pools their bitmaps.
        if (lruCache != null) lruCache.resize(computeLruSize());
    }

    public void setPrefetchEnabled(boolean prefetchEnabled) {
        if (this.prefetchEnabled == prefetchEnabled) return;
        this.prefetchEnabled = prefetchEnabled;
        if (lruCache != null) lruCache.resize(computeLruSize());
    }

    /*
      Called when the image matrix or the view rect changes.
     */
    public void updateTiles(Matrix baseMatrix, Matrix concatMatrix, RectF newViewRect) {
        // Map the view rect back into image coordinates
        if (rotated) {
            // The rotation comes first because tiles live in unrotated image space, so the inverse
            // maps view pixels straight to decoder coordinates.
            workMatrix.set(rotateMatrix);
            workMatrix.postConcat(baseMatrix);
            workMatrix.postConcat(concatMatrix);
        } else {
            workMatrix.set(baseMatrix);
            workMatrix.postConcat(concatMatrix);
        }
        workMatrix.invert(invertedMatrix);
        invertedMatrix.mapRect(visibleRect, newViewRect);
        workMatrix.set(baseMatrix);
        workMatrix.postConcat(concatMatrix);
        float xScale = MathUtils.getScale(workMatrix);

        // Double the sample size for every halving of the display scale
        int tileScale = 1;
        // When zoomed out, the sample size is the largest power of two not above 1 / xScale;
        // otherwise it is 1. At xScale 0.3 the loop doubles once (0.5 >= 0.3) and stops at 2 since
        // 0.25 < 0.3; at 0.2 it stops at 4.
        if (1f > xScale) {
            while (0.5f / tileScale >= xScale) {
                tileScale *= 2;
            }
        }

        // One tile at this sample size spans this many image pixels, yet it decodes to about
        // tileSize pixels.
        int sampledTileSize = tileSize * tileScale;

        // Clamped to the image so panning past an edge yields no tiles outside it.
        float visibleLeft = Math.min(Math.max(0, visibleRect.left), imageWidth);
        float visibleTop = Math.min(Math.max(0, visibleRect.top), imageHeight);
        float visibleRight = Math.max(Math.min(imageWidth, visibleRect.right), 0);
        float visibleBottom = Math.max(Math.min(imageHeight, visibleRect.bottom), 0);

        // Align the region to the tile grid
        int left = (int) (sampledTileSize * Math.floor(visibleLeft / sampledTileSize));
        int top = (int) (sampledTileSize * Math.floor(visibleTop / sampledTileSize));
        // Right and bottom round up, so the region may reach past the image; decodeTile clips edge
        // tiles. With 1024-pixel tiles, a visible span of 1500..3100 becomes 1024..4096.
        int right = (int) (sampledTileSize * Math.ceil(visibleRight / sampledTileSize));
        int bottom = (int) (sampledTileSize * Math.ceil(visibleBottom / sampledTileSize));

        TileRegion tileRegion = currentRegion.get();
        // A new TileRegion is published only when the region or the sample size changed.
        if (tileRegion == null || tileRegion.left != left || tileRegion.top != top || tileRegion.right != right || tileRegion.bottom != bottom || tileRegion.sampleSize != tileScale) {
            // On a sample size change the old current tiles become the fallback set, and any older
            // fallback set is recycled first. So besides the LRU cache, at most two sample sizes
            // stay in memory.
            if (tileRegion == null || tileRegion.sampleSize != tileScale) {
                clearPreviousTiles();
                previousTiles = currentTiles;
                currentTiles = new ScaleTiles(tileScale);
            }
            currentRegion.set(new TileRegion(left, top, right, bottom, tileScale));
        }

        // Tile size and cache capacity depend on the view size, so they are recomputed only when
        // it changes; the cache is created here on the first change, and draw relies on it.
        if (viewRect.equals(newViewRect) == false) {
            this.viewRect.set(newViewRect);
            updateTileSize();

            if (lruCache == null) {
                lruCache = new TileLruCache(computeLruSize());
            } else {
                lruCache.resize(computeLruSize());
            }
        }

        // Covers a first call whose view rect equals the initial empty rect; once computed it
        // returns at once.
        updateTileSize();

        // Starts the decode loops on the first call only; later calls only change what draw will
        // queue.
        submitDecodeTasks();
    }

    /**
     * Final owner of a tile and its bitmap. The bitmap is pooled for inBitmap reuse only when
     * reuse is on and the bitmap is mutable and exactly tileSize square; otherwise, or when the
     * pool refuses it, the bitmap is recycled. The tile is always handed to Tile.recycle.
     */
    void recycleTile(Tile tile, Bitmap bitmap) {

        if (recycleInvisible && bitmap.isMutable() && bitmap.getWidth() == tileSize && bitmap.getHeight() == tileSize) {
            logDebug("inBitmap try to recycle invisible Bitmap to pool " + bitmap.toString() + " tile " + tile.toString());
            if (bitmapPool.offer(bitmap)) {
                logDebug("inBitmap recycle invisible Bitmap to pool success " + bitmap.toString() + " tile " + tile.toString());
            } else {
                logDebug("inBitmap recycle invisible Bitmap to pool fail, call Bitmap recycle");
                bitmap.recycle();
            }
        } else {
            bitmap.recycle();
        }

        Tile.recycle(tile);
    }

    /**
     * Cache capacity in tiles; 1 when both cache and prefetch are off, since LruCache needs a
     * positive size. With prefetch it holds a whole image at sample size 1: 4000 x 3000 with 1024
     * tiles gives (4 + 1) x (3 + 1) = 20. Otherwise it covers twice the view, capped to the image.
     */
    private int computeLruSize() {
        if (lruCacheEnabled == false && prefetchEnabled == false) return 1;
        if (prefetchEnabled) {
            // Enough for every tile of the whole image
            int tilesCount = (Math.round((float)imageWidth / (float)tileSize) + 1) * (Math.round((float)imageHeight / (float)tileSize) + 1);
            return tilesCount;
        } else {
            // Enough for the tiles covering up to twice the view size
            float minW = Math.min(getIntrinsicWidth(), viewRect.width() * 2);
            float minH = Math.min(getIntrinsicHeight(), viewRect.height() * 2);
            int tilesCount = (Math.round(minW / (float)tileSize) + 1) * (Math.round(minH / (float)tileSize) + 1);
            return tilesCount;
        }
    }

    /**
     * Comparisons are strict, so a tile that only touches the region's edge counts as outside.
     * Decode threads use this before and after decoding.
     */
    static boolean isTileInRegion(TileRegion region, Tile tile) {
        int left = region.left;
        int top = region.top;
        int right = region.right;
        int bottom = region.bottom;
        int regionScaleValue = region.sampleSize;

        // Same sample size and the tile intersects the region
        return tile.sampleSize == regionScaleValue
                && tile.right > left
                && tile.bottom > top
                && tile.left < right
                && tile.top < bottom;
    }

    /**
     * Null until submitDecodeTasks runs and again after release; it keeps the loops from starting
     * twice.
     */
    private List<Future<?>> decodeFutures;

    private void submitDecodeTasks() {
        if (decodeFutures != null) return;
        logDebug("submit decode task");
        decodeFutures = new ArrayList<>();
        for (DecodedImage decoder : decoders) {
            decodeFutures.add(decodeExecutor.submit(new TileDecodeTask(decoder)));
        }
    }

    /**
     * Runs on a decode thread with that task's own Rect and Options, so every option used is reset
     * here. A tile still in the LRU cache is taken out and returned without decoding, and the
     * caller then owns its bitmap.
     */
    Bitmap decodeTile(
            DecodedImage decoder,
            Tile tile,
            Rect tileRegionRect,
            BitmapFactory.Options options) {
        logDebug("decode Tile " + tile.toString());

        if (lruCache != null) {
            Bitmap lruBitmap = lruCache.remove(tile);
            if (lruBitmap != null) {
                logDebug("find tile from lrucache, return");
                return lruBitmap;
            }
        }

        // Tiles on the right and bottom edges are clipped to the image
        int right = Math.min(imageWidth, tile.right);
        int bottom = Math.min(imageHeight, tile.bottom);
        tileRegionRect.set(tile.left, tile.top, right, bottom);

        // A region of tileSize * sampleSize pixels decodes to about tileSize pixels.
        options.inSampleSize = tile.sampleSize;
        options.inPreferredConfig = decodeConfig;
        options.inMutable = false;
        options.inBitmap = null;

        Bitmap result = null;
        boolean reuseBitmap = false;

        // Only full size tiles can reuse a pooled bitmap
        if (recycleInvisible && tileRegionRect.width() == tileSize && tileRegionRect.height() == tileSize) {
            // The region size, not the decoded size, is compared with tileSize: an unclipped tile
            // at sample size 1 qualifies.
            options.inBitmap = acquireBitmap(tile, options);
            if (options.inBitmap != null) {
                options.inMutable = true;
            }
            reuseBitmap = true;
        }

        // First try decode with inBitmap
        try {
            result = decoder.decodeRegion(tileRegionRect, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            releaseOnOom();
        }

        if (result != null) {
            logDebug("decode Tile success " + result.toString() + " tile " + tile.toString());
            // The decoder may return a new bitmap instead of filling inBitmap; the unused pooled
            // bitmap is then recycled to free its memory.
            if (reuseBitmap && options.inBitmap != null && result != options.inBitmap) {
                options.inBitmap.recycle();
                options.inBitmap = null;
            }
            return result;
        }

        logDebug("decode Tile failed  tile " + tile.toString());

        // A failed decode that tried reuse is retried once with inBitmap cleared.
        if (reuseBitmap) {
            logDebug("decode Tile failed, retry without inBitmap  tile " + tile.toString());
            if (options.inBitmap != null) {
                options.inBitmap.recycle();
                options.inBitmap = null;
            }
            try {
                result = decoder.decodeRegion(tileRegionRect, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                releaseOnOom();
            }

            if (result != null) {
                logDebug("decode Tile failed, retry without inBitmap success " + result.toString() + " tile " + tile.toString());
            } else {
                logDebug("decode Tile failed, retry without inBitmap failed  tile " + tile.toString());
            }

        }

        // Null when every attempt failed; the caller drops the tile from decodingTiles, so draw
        // queues it again on a later frame.
        return result;
    }

    // called by decode thread
    private void releaseOnOom() {
        // The pool is emptied at once on this thread; the maps that draw touches are cleared from
        // a runnable posted to the main thread.
        clearBitmapPool();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                logDebug("releaseCacheBecauseOfOOM");
                clearPreviousTiles();
                clearLruCache();
                clearBitmapPool();
            }
        });
    }

    // Draws the index of the tile in debug mode
    private void drawTileDebug(Canvas canvas, Tile tile, int count) {
        // Centres the index on the tile; a tile spans tileSize * sampleSize image pixels, so its
        // middle lies half that from its corner.
        if (debugMode == false) return;
        int left = tile.left;
        int top = tile.top;
        int sampleSize = tile.sampleSize;

        debugTextPaint.setColor(Color.RED);
        debugTextPaint.setTextSize(170);
        String tileLoadedText = String.valueOf(count);
        debugTextPaint.getTextBounds(tileLoadedText, 0, tileLoadedText.length(), debugTextBounds);
        canvas.drawText(tileLoadedText, left + tileSize * sampleSize / 2 - debugTextBounds.centerX(), top + tileSize * sampleSize / 2 - debugTextBounds.centerY(), debugTextPaint);
    }

    // Queues at most tilesLeft tiles of the given area that are not cached yet, returns how many were queued
    private int prefetchInvisible(int left, int top, int right, int bottom, int sampleSize, int tilesLeft) {
        int tilesFilled = 0;

        if (tilesLeft <= 0) return 0;
        if (left >= right) return 0;
        if (top >= bottom) return 0;

        int sampledTileSize = tileSize * sampleSize;

        // Steps through the area in grid units from its top-left corner; callers pass zero or
        // grid-aligned edges, so the keys match the ones draw builds.
        for (int tileTop = top; tileTop < bottom; tileTop += sampledTileSize) {
            int nextLeft;
            for (int tileLeft = left; tileLeft < right; tileLeft = nextLeft) {
                if (tilesFilled >= tilesLeft) return tilesFilled;
                nextLeft = tileLeft + sampledTileSize;
                int nextTop = tileTop + sampledTileSize;
                if (tileLeft < nextLeft && tileTop < nextTop) {
                    Tile tile = Tile.obtain(
                            tileLeft,
                            tileTop,
                            nextLeft,
                            nextTop,
                            sampleSize,
                            true
                    );

                    // LruCache.get also marks a cached tile as recently used; cached tiles are
                    // skipped without using up the budget.
                    if (lruCache.get(tile) != null) {
                        Tile.recycle(tile);
                        continue;
                    }
                    // Prefetched tiles carry prefetch = true, so decode threads keep them while
                    // the sample size matches, even outside the region.
                    tileQueue.add(tile);
                    logDebug("add Tile to queue for fill invisible area prefetch, current size " + tileQueue.size());
                    tilesFilled++;
                }
            }
        }

        return tilesFilled;
    }

    @Override
    public void draw(Canvas canvas) {
        logDebug("draw");

        // Tiles are laid out in unrotated image space, so the rotation is applied once to the
        // whole canvas.
        if (rotated) {
            canvas.save();
            canvas.concat(rotateMatrix);
        }

        if (debugMode) {
            canvas.drawRect(0, 0, imageWidth, imageHeight, bgPaint);
        }

        // Needs updateTiles to have run: the region, currentTiles and lruCache are used here
        // without null checks.
        TileRegion tileRegion = currentRegion.get();

        int sampleSize = tileRegion.sampleSize;

        int drawLeft = tileRegion.left;
        int drawTop = tileRegion.top;
        int drawRight = tileRegion.right;
        int drawBottom = tileRegion.bottom;
        // Limits queuing to five tiles per frame: retries counts 4, 3, 2, 1, 0 and queuing stops
        // at -1. It stays at 4 only when no missing tile needed queuing, and that gates prefetch
        // and the fill timing below.
        int initialRetries = 4;
        int retries = initialRetries;
        boolean allTilesFound = true;

        int sampledTileSize = tileSize * sampleSize;

        if (debugMode) {
            scaleStats.startScale(sampleSize, System.currentTimeMillis());
        }

        // Drop the tiles that left the region
        trimTiles(drawLeft, drawTop, drawRight, drawBottom, sampleSize);

        Map<Tile, Bitmap> currentTileMap = currentTiles.tiles;
        int placeholderCount = 0;
        int tileIndex = 0;
        for (int i = drawTop; i < drawBottom; i += sampledTileSize) {
            for (int j = drawLeft; j < drawRight; j += sampledTileSize) {

                // A temporary lookup key recycled at the end of the iteration; anything stored
                // keeps a copy instead.
                Tile tileToDraw = Tile.obtain(
                        j,
                        i,
                        j + sampledTileSize,
                        i + sampledTileSize,
                        sampleSize,
                        false
                );

                Bitmap bitmap = currentTileMap.get(tileToDraw);
                if (bitmap == null) {
                    // A tile cached while outside the region moves back into the current map when
                    // it returns to view.
                    bitmap = lruCache.remove(tileToDraw);
                    if (bitmap != null) {
                        currentTileMap.put(Tile.copy(tileToDraw), bitmap);
                        logDebug(
                                "reuse LruCache bitmap, put to TileMap"
                        );
                    }
                }

                if (bitmap != null) {
                    // Translate to the tile corner, then scale up by the sample size: a 1024-pixel
                    // bitmap at sample size 2 covers 2048 image pixels.
                    tileMatrix.reset();
                    tileMatrix.postTranslate(tileToDraw.left, tileToDraw.top);
                    tileMatrix.preScale(tileToDraw.sampleSize, tileToDraw.sampleSize);

                    canvas.drawBitmap(bitmap, tileMatrix, tilePaint);
                } else {
                    // Fills the hole with tiles of the previous sample size; the cell still counts
                    // as missing.
                    placeholderCount += drawPreviousTiles(canvas, j, i, j + sampledTileSize, i + sampledTileSize, sampleSize);
                    allTilesFound = false;
                }

                if (bitmap == null && debugMode) {
                    tileMatrix.reset();
                    tileMatrix.postTranslate(j, i);
                    tileMatrix.preScale(sampleSize, sampleSize);

                    tmpRect.set(0, 0, j + sampledTileSize - j, i + sampledTileSize - i);

                    canvas.save();
                    canvas.concat(tileMatrix);
                    canvas.drawRect(tmpRect, placeholderPaint);
                    canvas.restore();
                }

                drawTileDebug(canvas, tileToDraw, tileIndex);

                // Queue missing visible tiles that are not being decoded already
                if (bitmap == null && retries >= 0 && decodingTiles.contains(tileToDraw) == false) {
                    // While the view animates away no tile is queued, yet retries still drops, so
                    // prefetch doesn't run either.
                    if (disappearing) {
                        logDebug("TouchBaseImageView is in disappear animation, skip add Tile to queue");
                    } else {
                        tileQueue.add(Tile.obtain(
                                j,
                                i,
                                j + sampledTileSize,
                                i + sampledTileSize,
                                sampleSize,
                                false
                        ));
                        logDebug("add Tile to queue for fill visible area, current size " + tileQueue.size());
                    }
                    retries--;
                }

                tileIndex++;
                Tile.recycle(tileToDraw);
            }
        }
        logDebug("reuse " + placeholderCount + " previous tiles to fill visible area");

        // The visible area is complete, the tiles of the previous sample size are no longer needed
        if (allTilesFound) {
            // Cleared only when every tile of the current sample size was found in this pass.
            clearPreviousTiles();
        }

        // Prefetch runs only when no missing tile was found or every missing tile was already in
        // flight, so visible tiles come first.
        if (retries == initialRetries && prefetchEnabled) {
            prefetchRegions(drawLeft, drawTop, drawRight, drawBottom, sampleSize);
        }

        if (rotated) {
            canvas.restore();
        }

        // The fill time ends on the first frame where nothing had to be queued; endScale keeps
        // only that first end time.
        if (retries == initialRetries && debugMode) {
            scaleStats.endScale(sampleSize, System.currentTimeMillis());
            scaleStats.logScaleStats();
        }

        logTileStats();
    }

    /**
     * Draws each previous-scale tile that overlaps one current cell, clipped to the cell, and
     * returns how many were drawn. The start is rounded down to the previous grid: with 512-pixel
     * tiles, a cell at 1536..2048 on both axes and previous sample size 2, 1536 / 1024 * 1024 =
     * 1024, so tile 1024..2048 is drawn, clipped to its lower right quarter.
     */
    private int drawPreviousTiles(Canvas canvas, int drawLeft, int drawTop, int drawRight, int drawBottom, int sampleSize) {
        if (previousTiles == null) return 0;

        int previousScale = previousTiles.scale;
        int sampledTileSize = tileSize * previousScale;
        int alignedLeft = drawLeft / sampledTileSize * sampledTileSize;
        int alignedTop = drawTop / sampledTileSize * sampledTileSize;

        int tilesPerfect = 0;

        canvas.save();
        canvas.clipRect(drawLeft, drawTop, drawRight, drawBottom);

        for (int i = alignedTop; i < drawBottom; i += sampledTileSize) {
            for (int j = alignedLeft; j < drawRight; j += sampledTileSize) {
                Tile tileToDraw = Tile.obtain(
                        j,
                        i,
                        j + sampledTileSize,
                        i + sampledTileSize,
                        previousScale,
                        false
                );
                Bitmap bitmap = previousTiles.tiles.get(tileToDraw);
                if (bitmap != null) {
                    tileMatrix.reset();
                    tileMatrix.postTranslate(tileToDraw.left, tileToDraw.top);
                    tileMatrix.preScale(tileToDraw.sampleSize, tileToDraw.sampleSize);

                    canvas.drawBitmap(bitmap, tileMatrix, tilePaint);
                    tilesPerfect++;
                }

                Tile.recycle(tileToDraw);
            }
        }

        canvas.restore();

        return tilesPerfect;
    }

    /**
     * Current tiles that left the region or have another sample size go to putTile; previous-scale
     * tiles that no longer overlap the region are recycled. Removal goes through the iterator so
     * the maps can change while being walked.
     */
    private void trimTiles(int left, int top, int right, int bottom, int sampleSize) {
        if (currentTiles != null && currentTiles.tiles.size() > 0) {
            Iterator<Map.Entry<Tile, Bitmap>> iterator = currentTiles.tiles.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Tile, Bitmap> entry = iterator.next();
                Tile key = entry.getKey();
                Bitmap value = entry.getValue();
                if (key.right > left && key.bottom > top && key.left < right && key.top < bottom && key.sampleSize == sampleSize) {
                    continue;
                }
                putTile(key, value);
                iterator.remove();
            }
        }
        if (previousTiles != null && previousTiles.tiles.size() > 0) {
            Iterator<Map.Entry<Tile, Bitmap>> iterator = previousTiles.tiles.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Tile, Bitmap> entry = iterator.next();
                Tile key = entry.getKey();
                Bitmap value = entry.getValue();
                // No sample size check here, since previous tiles always have another size and
                // serve only as fallback.
                if (key.right > left && key.bottom > top && key.left < right && key.top < bottom) {
                    continue;
                }
                evictPreviousTile(key, value);
                iterator.remove();
            }
        }
    }

    /**
     * The bands share a budget of four tiles, in the order top, left, right, bottom; each call
     * receives four minus what earlier bands queued. Top spans the full width above the region,
     * left and right run from the region top to the image bottom, and bottom lies under the region
     * only.
     */
    private void prefetchRegions(int drawLeft, int drawTop, int drawRight, int drawBottom, int sampleSize) {
        // Top
        int topTilesFilled = prefetchInvisible(0, 0, imageWidth, drawTop, sampleSize, 4);
        // Left
        int leftTilesFilled = topTilesFilled + prefetchInvisible(0, drawTop, drawLeft, imageHeight, sampleSize, 4 - topTilesFilled);
        // Right
        int rightTilesFilled = leftTilesFilled + prefetchInvisible(drawRight, drawTop, imageWidth, imageHeight, sampleSize, 4 - leftTilesFilled);
        // Bottom
        prefetchInvisible(drawLeft, drawBottom, drawRight, imageHeight, sampleSize, 4 - rightTilesFilled);
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != tilePaint.getAlpha()) {
            tilePaint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return tilePaint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        tilePaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    @Override
    public int getIntrinsicWidth() {
        // Size after rotation; any rotation other than 0 or 180 swaps the sides.
        return rotation == 0 || rotation == 180 ? imageWidth : imageHeight;
    }

    @Override
    public int getIntrinsicHeight() {
        return rotation == 0 || rotation == 180 ? imageHeight: imageWidth;
    }

    /**
     * Stops decoding and recycles each bitmap held in the maps, cache and pool. Decode threads
     * check released, so results that arrive later are recycled instead of stored.
     */
    public void release() {
        released = true;

        if (decodeFutures != null) {
            for (Future<?> future : decodeFutures) {
                // Interrupting the decode threads ends their loops. Each started task recycles its
                // own decoder once it sees released; a task that never started has its decoder
                // recycled here.
                future.cancel(true);
            }
            // Set.add on the concurrent set succeeds for one caller only, so a decoder is recycled
            // at most once between this loop and TileDecodeTask.run.
            for (DecodedImage decoder : decoders) {
                if (startedDecoders.add(decoder)) decoder.recycle();
            }
            decodeFutures = null;
        }

        if (currentTiles != null) {
            // Current bitmaps are recycled directly, bypassing the pool, which is cleared right
            // after.
            for (int i = 0; i < currentTiles.tiles.size(); i++) {
                Tile tile = currentTiles.tiles.keyAt(i);
                Bitmap bitmap = currentTiles.tiles.valueAt(i);
                Tile.recycle(tile);
                bitmap.recycle();
            }
            currentTiles = null;
        }
        clearPreviousTiles();
        clearLruCache();
        clearBitmapPool();
    }

    void clearLruCache() {
        logDebug("clearInvisibleSameScaleTileCache");
        if (lruCache != null) lruCache.evictAll();
    }

    void clearPreviousTiles() {
        logDebug("clearVisibleDifferentScaleTileMap");
        if (previousTiles != null) {
            // Entries are recycled without being removed; the whole map is dropped afterwards.
            for (int i = 0; i < previousTiles.tiles.size(); i++) {
                evictPreviousTile(previousTiles.tiles.keyAt(i), previousTiles.tiles.valueAt(i));
            }
            previousTiles = null;
        }
    }

    void clearBitmapPool() {
        logDebug("clearInBitmapReusePool");
        Bitmap bitmap;
        while ((bitmap = bitmapPool.poll()) != null) {
            bitmap.recycle();
        }
    }

    /**
     * Takes a pooled bitmap and clears the pixels left from its previous tile, or creates a new
     * tileSize square one in the requested config. Returns null when creating it runs out of
     * memory.
     */
    private Bitmap acquireBitmap(Tile tile, BitmapFactory.Options options) {
        Bitmap bitmap = bitmapPool.poll();
        if (bitmap != null) {
            logDebug("inBitmap acquire " + bitmap.toString() + " tile " + tile.toString());
            bitmap.eraseColor(Color.TRANSPARENT);
        } else {
            try {
                bitmap = Bitmap.createBitmap(tileSize, tileSize, options.inPreferredConfig);
                if (bitmap != null) logDebug("inBitmap create new Bitmap " + bitmap.toString() + " tile " + tile.toString());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                releaseOnOom();
            }
        }
        return bitmap;
    }

    private void putTile(Tile tile, Bitmap bitmap) {
        // Keep the tile in the LruCache if enabled, else recycle it
        if (lruCacheEnabled || prefetchEnabled) {
            // The tile is copied because the caller's key is recycled next; the cache now owns the
            // bitmap.
            lruCache.put(Tile.copy(tile), bitmap);
            Tile.recycle(tile);
        } else {
            recycleTile(tile, bitmap);
        }
    }

    private void evictPreviousTile(Tile tile, Bitmap bitmap) {
        recycleTile(tile, bitmap);
    }

    /**
     * Decode threads call this for tiles that finished outside the region. A tile of a sample size
     * that is no longer current is recycled, since draw would never look it up.
     */
    void returnTile(Tile tile, Bitmap bitmap) {
        // 1. Tile of another sample size, recycle
        if (tile.sampleSize != currentRegion.get().sampleSize) {
            recycleTile(tile, bitmap);
            return;
        }

        // 2. Keep the tile in the LruCache if enabled, else recycle it
        if (lruCacheEnabled || prefetchEnabled) {
            lruCache.put(Tile.copy(tile), bitmap);
            Tile.recycle(tile);
        } else {
            recycleTile(tile, bitmap);
        }
    }

    public void markDisappearing() {
        // One-way: once set, draw stops queuing tiles and decode threads discard what they take.
        disappearing = true;
    }

    private void logTileStats() {
        if (debugMode == false) return;
        // The heap figure assumes every tile is tileSize square at 4 bytes: 20 tiles of 1024
        // pixels give 80 mb.
        int visibleCount = currentTiles.tiles.size();
        int previousCount;
        if (previousTiles != null) {
            previousCount = previousTiles.tiles.size();
        } else {
            previousCount = 0;
        }
        int lruCount = 0;
        if (lruCache != null) {
            lruCount = lruCache.size();
        }
        int poolCount = bitmapPool.size();
        int total = visibleCount + previousCount + lruCount + poolCount;
        logDebug("current tile count visible " + visibleCount + " visibleDifferentScaleTileCount " + previousCount + " lruCache " + lruCount
                + " inBitmap pool " + poolCount + " total " + total + " heap " + tileSize * total * tileSize * 4 / 1024 / 1024 + " mb");
    }

    /**
     * All logging passes through here, so nothing is logged unless debug mode is on.
     */
    void logDebug(String message) {
        if (debugMode) {
            Log.d("BitmapRegionDecoder", message);
        }
    }

    /*
     * Records how long it takes to fill the visible area at each sample size.
     */
    private class TileScaleStats {
        /**
         * Keyed by sample size; the first draw at a size records the start, and later draws leave
         * it unchanged.
         */
        private ArrayMap<Integer, ScaleTiming> timings = new ArrayMap<>();

        void startScale(int tileScale, long now) {
            ScaleTiming timing = timings.get(tileScale);
            if (timing == null) {
                timing = new ScaleTiming(now);
                timings.put(tileScale, timing);
            }
        }

        /**
         * Only the first end time per sample size is kept.
         */
        void endScale(int tileScale, long now) {
            ScaleTiming timing = timings.get(tileScale);
            if (timing != null && timing.endTime == 0) {
                timing.endTime = now;
            }
        }

        /**
         * Each timing is logged once, after it has an end time.
         */
        void logScaleStats() {
            for (Integer key : timings.keySet()) {
                ScaleTiming value = timings.get(key);
                if (value.endTime != 0 && value.logged == false) {
                    logDebug(
                            "performance scale " + key + " fill cost " + (value.endTime - value.startTime)
                    );
                    value.logged = true;
                }
            }
        }

        private class ScaleTiming {
            final long startTime;
            long endTime;
            boolean logged = false;

            private ScaleTiming(long startTime) {
                this.startTime = startTime;
            }
        }
    }

    /*
    * Takes tiles from the queue and decodes them until the thread is interrupted.
     */
    private class TileDecodeTask implements Runnable {
        /**
         * Per-task scratch objects, so decode threads never share a Rect or Options.
         */
        final Rect tileRect = new Rect();
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        final DecodedImage decoder;

        private TileDecodeTask(DecodedImage decoder) {
            this.decoder = decoder;
        }

        @Override
        public void run() {
            // Claims the decoder; if release already claimed and recycled it, the task exits
            // without touching it.
            if (!startedDecoders.add(decoder)) return;
            // A throwable is posted and rethrown on the main thread, because an exception escaping
            // a task given to ExecutorService.submit would only be stored in its Future.
            try {
                decodeLoop();
            } catch (final Throwable e) {
                // Rethrow on the main thread
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        throw new RuntimeException(e);
                    }
                });
            }
            // The loop ends only by interrupt or throwable; after release this task owns its
            // decoder and recycles it.
            if (released) {
                decoder.recycle();
            }
        }

        /**
         * Each pass of the outer loop starts a batch of four. take() blocks until a tile arrives;
         * an interrupt there restores the flag, so the inner loop condition ends the method.
         */
        private void decodeLoop() {
            // Invalidate after every 4 visible tiles or when the queue is empty
            batchLoop:
            while (true) {
                int batchSuccessCount = 4;
                while (!Thread.currentThread().isInterrupted()) {
                    Tile tile;
                    try {
                        tile = tileQueue.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        continue;
                    }

                    if (disappearing) {
                        logDebug("TouchBaseImageView is in disappear animation, skip decode");
                        continue;
                    }

                    // Skip tiles that became useless while waiting in the queue
                    TileRegion tileRegion = currentRegion.get();
                    // Prefetched tiles need only the current sample size; visible tiles must still
                    // overlap the current region.
                    if (tile.prefetch && tile.sampleSize != tileRegion.sampleSize) {
                        Tile.recycle(tile);
                        continue;
                    }
                    if (tile.prefetch == false && isTileInRegion(tileRegion, tile) == false) {
                        logDebug("before decode, tile is not in visible area or scale changed, skip");
                        Tile.recycle(tile);
                        continue;
                    }

                    // Marked as in flight before decoding so draw won't queue it again meanwhile.
                    decodingTiles.add(Tile.copy(tile));

                    Bitmap bitmap = decodeTile(decoder, tile, tileRect, decodeOptions);

                    if (bitmap == null) {
                        decodingTiles.remove(tile);
                        Tile.recycle(tile);
                    }

                    // After release the decoded bitmap has no owner, so it is recycled here.
                    if (released && bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                        decodingTiles.remove(tile);
                        Tile.recycle(tile);
                    }

                    if (bitmap != null) {
                        decodingTiles.remove(tile);

                        // The region may have moved during the decode; a tile now outside it goes
                        // to the cache or is recycled by returnTile.
                        if (isTileInRegion(currentRegion.get(), tile) == false) {
                            logDebug("after decode, tile is not in visible area or scale changed, recycle");
                            returnTile(tile, bitmap);
                        } else {
                            // Marked again until the main thread stores it, so draw doesn't queue
                            // it in the gap before the posted runnable runs.
                            decodingTiles.add(Tile.copy(tile));
                            final Bitmap decoded = bitmap;
                            mainPoster.post(new Runnable() {
                                @Override
                                public void run() {
                                    decodingTiles.remove(tile);

                                    if (released == true) {
                                        Tile.recycle(tile);
                                        decoded.recycle();
                                        return;
                                    }

                                    // The result is stored only if the current map still has this
                                    // sample size and no bitmap for the tile; a stale or duplicate
                                    // result is recycled. When stored, the tile object itself
                                    // becomes the map key.
                                    if (currentTiles == null || currentTiles.scale != tile.sampleSize || currentTiles.tiles.get(tile) != null) {
                                        recycleTile(tile, decoded);
                                        return;
                                    }

                                    currentTiles.tiles.put(tile, decoded);
                                }
                            });
                            logDebug("put Tile to tileMap" + tile.toString());
                            // Counts only tiles sent for display.
                            batchSuccessCount--;
                        }
                    }

                    // Invalidates after four displayed tiles or once the queue drains, then starts
                    // a new batch. Failed decodes reach this check without counting; skipped tiles
                    // bypass it.
                    if (batchSuccessCount <= 0 || tileQueue.isEmpty()) {
                        mainHandler.post(invalidateRunnable);
                        continue batchLoop;
                    }
                }
                // Reached once the thread is interrupted.
                return;
            }
        }
    }

    /**
     * One shared runnable posted from decode threads, so invalidateSelf runs on the main thread.
     */
    Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
            logDebug("invalidateSelf");
        }
    };

    /**
     * Used only by drawTileDebug.
     */
    private TextPaint debugTextPaint = new TextPaint();
    private Rect debugTextBounds = new Rect();

    // Recycles or pools the bitmaps of evicted tiles
    private class TileLruCache extends LruCache<Tile, Bitmap> {

        private TileLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected void entryRemoved(boolean evicted, Tile key, Bitmap oldValue, Bitmap newValue) {
            onTileEvicted(evicted, key, oldValue, newValue);
        }

        /**
         * evicted is false for remove() and for put() replacing a key. remove() passes null as
         * newValue and the caller now owns the bitmap, so nothing is recycled; a replacement
         * recycles only the old bitmap. Removals caused by trimming, resize() or evictAll() go to
         * recycleTile, which may pool the bitmap.
         */
        protected void onTileEvicted(boolean evicted, Tile key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if (evicted == false) {
                if (oldValue != null && newValue != null) oldValue.recycle();
                return;
            }

            recycleTile(key, oldValue);
        }
    }
}
