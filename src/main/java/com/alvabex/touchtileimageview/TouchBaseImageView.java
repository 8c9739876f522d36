/*
 * Lays out an image rectangle through a TileTransformer, draws the image layers held by a
 * TileManager through a display matrix, and animates the image into and out of on-screen
 * rectangles. Callers first set an aspect ratio, which creates the image rect and clears earlier
 * state, then add placeholder, thumbnail or extra drawables on the main thread. Image files are
 * read on a shared background pool, which reads the EXIF orientation, builds up to two region
 * decoders and posts them back to the main thread as a tile drawable. Each layout change
 * recomputes the matrices and scale limits, then runs any stored appear animation. Matrix
 * animations drive a TransformHelper, which feeds every frame back through setImageMatrix.
 */
package com.alvabex.touchtileimageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;

import androidx.core.view.ViewCompat;
import androidx.exifinterface.media.ExifInterface;

import com.alvabex.touchtileimageview.config.AnimationOptions;
import com.alvabex.touchtileimageview.config.BasicTransformer;
import com.alvabex.touchtileimageview.config.TileTransformer;
import com.alvabex.touchtileimageview.drawable.ColorPlaceholder;
import com.alvabex.touchtileimageview.drawable.DecodedImage;
import com.alvabex.touchtileimageview.drawable.DrawableHolder;
import com.alvabex.touchtileimageview.drawable.RegionDecoderFactory;
import com.alvabex.touchtileimageview.drawable.TileDrawable;
import com.alvabex.touchtileimageview.mapper.RectMapper;
import com.alvabex.touchtileimageview.util.FloatArrayEvaluator;
import com.alvabex.touchtileimageview.utils.MathUtils;
import com.alvabex.touchtileimageview.util.MotionPathProvider;
import com.alvabex.touchtileimageview.util.PropertyValuesFactory;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

abstract class TouchBaseImageView extends ClipView {
    /**
     * Names each pool thread from one shared counter that starts at 1, so threads are numbered #1,
     * #2 and so on across all views.
     */
    private static final ThreadFactory threadFactory =
            new ThreadFactory() {
                private final AtomicInteger counter = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, "TouchTileImageViewExecutor #" + counter.getAndIncrement());
                }
            };

    /**
     * Static, so every instance of this view shares one pool. It runs the file-reading tasks and
     * is also handed to each TileDrawable.
     */
    private static final ExecutorService executor;
    /**
     * The getter returns null, so this property can only be animated with explicit start and end
     * values, which is how createMatrixAnimator uses it. The setter copies the interpolated nine
     * matrix values into the helper.
     */
    private static final Property<TransformHelper, float[]> nonTranslationsProperty;
    /**
     * The getter also returns null here; each path point the animator produces is passed to
     * TransformHelper.setTranslation.
     */
    private static final Property<TransformHelper, PointF> translationsProperty;

    static {
        // Six core threads with an unbounded queue: at most six tasks run at once and the rest
        // wait. allowCoreThreadTimeOut lets idle threads exit after 30 seconds.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(
                6,
                6,
                30,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        nonTranslationsProperty = new Property<TransformHelper, float[]>(float[].class, "nonTranslations") {

            @Override
            public float[] get(TransformHelper transformHelper) {
                return null;
            }

            @Override
            public void set(TransformHelper helper, float[] values) {
                helper.applyValues(values);
            }
        };
        translationsProperty = new Property<TransformHelper, PointF>(PointF.class, "translations") {
            @Override
            public PointF get(TransformHelper object) {
                return null;
            }

            @Override
            public void set(TransformHelper helper, PointF point) {
                helper.setTranslation(point);
            }
        };
    }

    /**
     * Receives the 0 to 1 alpha progress of appear animations.
     */
    protected AnimationCallback callback;

    private boolean debug = false;

    /**
     * Set from the configuration's base matrix on each layout; resetState replaces it with an
     * identity matrix.
     */
    private Matrix baseRectMatrix = new Matrix();
    /**
     * The matrix drawContent draws with. It is identity until the first layout, and
     * prepareRectAnimation treats identity as not laid out yet.
     */
    Matrix displayMatrix = new Matrix();
    /**
     * Non-null from the moment an appear or disappear set is built until its end listener clears
     * it. isIdle and animateToRectWithMaskAndCallback both test it.
     */
    AnimatorSet appearOrDisappearAnimator;
    private Animator imageRatioSwitchAnimator;

    /**
     * Limits computed by updateScaleValues, in the same units as the configuration matrices; both
     * are 1 until the first computation.
     */
    private float maxScale = 1, minScale = 1;
    /**
     * Caller-suggested limits; -1 means unset, and updateScaleValues ignores any value that is not
     * positive.
     */
    private float suggestMaxScale = -1, suggestMinScale = -1;

    private TimeInterpolator interpolator = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();

    protected TileTransformer configuration = new BasicTransformer();

    /**
     * Run and then removed by runPendingRunnables when an appear animation ends.
     */
    private final List<Runnable> pendingRunnables = new ArrayList<>();
    final TileManager tileManager = new TileManager();
    RegionDecoderFactory regionDecoderFactory = RegionDecoderFactory.DEFAULT;
    TransformHelper transformHelper;
    /**
     * The stored appear animation. Each runnable sets this back to null as its first step, so a
     * stored animation runs at most once.
     */
    Runnable pendingAnimation;
    /**
     * The image size in a space 2000 units high. Its object identity also marks which image a
     * background decode belongs to.
     */
    RectF imageRect;
    /**
     * Read on the background thread while decoding: true builds two decoders, false builds one.
     */
    boolean multiThreadDecodeEnabled = false;

    protected abstract Animator getAlphaToFullTransparentAnimator();

    protected abstract Animator getAlphaToOpacityAnimator();

    public TouchBaseImageView(final Context context) {
        super(context);
        initialize();
    }

    public TouchBaseImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TouchBaseImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        tileManager.setDebugEnabled(debug);
    }

    /**
     * Ignored below API level 16.
     */
    public void setUseInBitmap(boolean useInBitmap) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        tileManager.setInBitmapEnabled(useInBitmap);
    }

    public void setUseLruCache(boolean useLruCache) {
        tileManager.setLruCacheEnabled(useLruCache);
    }

    public void setUsePrefetch(boolean usePrefetch) {
        tileManager.setPrefetchEnabled(usePrefetch);
    }

    /**
     * resetState clears tiles, matrices and animators before the new rect is stored, so layout
     * starts from identity matrices. updateDisplayMatrix then lays it out, but only if the view
     * already has a size.
     */
    private void setImageRect(final RectF imageRect) {
        resetState();
        this.imageRect = imageRect;
        updateDisplayMatrix();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setImageAspectRatio(float aspectRatio) {
        checkMainThread();
        // Height is fixed at 2000 and width scales with it: a ratio of 1.5 gives a 3000 by 2000
        // rect. Every call creates a new RectF, so decodes started under an earlier rect are
        // dropped by addTileDrawables.
        setImageRect(new RectF(0, 0, 2000 * aspectRatio, 2000));
    }

    public void setConfiguration(TileTransformer configuration) {
        // A null configuration throws before the thread check. Passing the same instance again
        // returns without relayout.
        if (configuration == null) {
            throw new NullPointerException("setConfiguration can't be null");
        }
        checkMainThread();
        if (this.configuration == configuration) {
            return;
        }
        this.configuration = configuration;
        updateDisplayMatrix();
        updateTiles();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public TileTransformer getConfiguration() {
        return configuration;
    }

    public float getImageAspectRatio() {
        // Returns -1 when no aspect ratio has been set; a 3000 by 2000 rect returns 1.5.
        if (imageRect == null) {
            return -1;
        } else {
            return imageRect.width() / imageRect.height();
        }
    }

    public void setPlaceHolderBackgroundColor(int color) {
        // The placeholder is built from imageRect, so an aspect ratio must be set first.
        if (imageRect == null) {
            throw new IllegalArgumentException("call setImageAspectRatio first");
        }
        checkMainThread();
        tileManager.setPlaceholder(new DrawableHolder<Drawable>(new ColorPlaceholder(color, imageRect)));
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setThumbnailDrawable(final Drawable drawable) {
        setThumbnailDrawableAt(drawable, ThumbnailRelativePositionType.NONE);
    }

    public void setThumbnailDrawableAt(final Drawable drawable, final ThumbnailRelativePositionType type) {
        // A null drawable is ignored quietly. The thumbnail tile is sized to the current image
        // rect at the given relative position.
        if (drawable == null) {
            return;
        }
        if (imageRect == null) {
            throw new IllegalArgumentException("call setImageAspectRatio first");
        }
        checkMainThread();
        ThumbnailTile thumbnailTile = new ThumbnailTile(drawable, this, imageRect, type);
        tileManager.setThumbnail(thumbnailTile);
        updateTiles();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void addDrawable(Drawable drawable) {
        // Unlike placeholders and thumbnails, extra drawables do not need imageRect.
        if (drawable == null) {
            return;
        }
        checkMainThread();
        tileManager.addExtraDrawable(drawable);
        updateTiles();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public List<Drawable> getImageDrawables() {
        checkMainThread();
        return tileManager.getDrawables();
    }

    public void setImageFile(final String file) {
        setImageFile(new File(file));
    }

    public void setImageFile(final File file) {
        // openStream returns null when the file is missing, and the decode task then releases the
        // source and stops; release has nothing to free.
        setImageFileInternal(new ImageSource() {
            @Override
            public InputStream openStream() {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void release() {

            }
        });
    }

    public void setImageFile(final FileDescriptor fileDescriptor) {
        // Every openStream call wraps the same descriptor and rewinds its channel to 0, because
        // the EXIF pass and each decoder pass read from the start. A failed rewind is only logged.
        setImageFileInternal(new ImageSource() {
            @Override
            public InputStream openStream() {
                FileInputStream stream = new FileInputStream(fileDescriptor);
                try {
                    stream.getChannel().position(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The descriptor belongs to the caller, so closing this stream leaves it open.
                return new FilterInputStream(stream) {
                    @Override
                    public void close() {
                    }
                };
            }

            @Override
            public void release() {

            }
        });
    }

    public void setImageFile(final Uri uri) {
        // The content resolver opens a new stream per call; a missing target yields null, which
        // ends the decode task.
        setImageFileInternal(new ImageSource() {
            @Override
            public InputStream openStream() {
                try {
                    return getContext().getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void release() {

            }
        });
    }

    public void setImageFile(final ImageSource source) {
        setImageFileInternal(source);
    }

    /**
     * Runs on the main thread through post. The reference comparison drops the result when the
     * aspect ratio was changed, or state was reset, after the decode began.
     */
    void addTileDrawables(final RectF originRect, final List<DecodedImage> decodedImages, int orientation) {
        if (imageRect != originRect) {
            return;
        }
        // Wraps all decoders together with the EXIF rotation, and shares the static executor with
        // the tile drawable.
        TileDrawable drawable = new TileDrawable(decodedImages, orientation, executor);
        DecodedTileDrawable decodedTileDrawable = new DecodedTileDrawable(drawable,
                this, imageRect);
        tileManager.setTileDrawable(decodedTileDrawable);
        updateTiles();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setMultiThreadDecodeEnabled(boolean enable) {
        this.multiThreadDecodeEnabled = enable;
    }

    public void setPictureRegionDecoderFactory(RegionDecoderFactory regionDecoderFactory) {
        this.regionDecoderFactory = regionDecoderFactory;
    }

    private void setImageFileInternal(final ImageSource source) {
        // Captures the rect in effect at call time; addTileDrawables compares it with imageRect to
        // spot a stale result.
        final RectF rect = imageRect;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Unreadable EXIF data leaves the image unrotated.
                int orientation = ExifInterface.ORIENTATION_NORMAL;
                // This first stream is used only for EXIF and is closed in the finally block; each
                // decoder opens its own stream below.
                InputStream inputStream = source.openStream();
                if (inputStream == null) {
                    source.release();
                    return;
                }
                try {
                    ExifInterface exifInterface = new ExifInterface(inputStream);
                    orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Only the three rotation orientations map to an angle, so ORIENTATION_ROTATE_90
                // gives 90. Mirrored and transposed orientations, like normal, give 0.
                int rotation = 0;
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }
                final int finalRotation = rotation;
                final List<DecodedImage> list = new ArrayList<>();
                // One decoder per pass, each from a fresh stream. An IOException skips that
                // decoder only, while a null stream releases the source and abandons the whole
                // task.
                int decoderSize = multiThreadDecodeEnabled ? 2 : 1;
                for (int i = 0; i < decoderSize; i++) {
                    inputStream = source.openStream();
                    if (inputStream == null) {
                        source.release();
                        return;
                    }
                    try {
                        DecodedImage decodedImage = regionDecoderFactory.create(inputStream);
                        list.add(decodedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Posts only when at least one decoder was built and the first one reports a
                // positive width and height; otherwise nothing reaches the view.
                if (list.size() > 0 && list.get(0).getWidth() > 0 && list.get(0).getHeight() > 0) {
                    // Hands the result to the main thread, since addTileDrawables changes the tile
                    // manager and invalidates the view.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            addTileDrawables(rect, list, finalRotation);

                        }
                    });
                }
                // Releases the source after the decode passes whether or not anything was posted;
                // the null-stream returns above release it themselves.
                source.release();
            }
        });
    }

    /**
     * Calling end() rather than cancel() jumps the animators to their final state and fires their
     * end listeners, so those listeners clear fields and run their end callbacks before the fields
     * are nulled here.
     */
    private void resetState() {
        tileManager.clear();
        imageRect = null;
        baseRectMatrix = new Matrix();
        displayMatrix = new Matrix();
        if (appearOrDisappearAnimator != null) {
            appearOrDisappearAnimator.end();
            appearOrDisappearAnimator = null;
        }
        if (imageRatioSwitchAnimator != null) {
            imageRatioSwitchAnimator.end();
            imageRatioSwitchAnimator = null;
        }
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    protected void onSizeChanged(final int width, final int height, final int oldw, final int oldh) {
        // The first change to a nonzero size is where layout, scale limits and any stored appear
        // animation first take effect.
        super.onSizeChanged(width, height, oldw, oldh);
        updateDisplayMatrix();
        updateTiles();
    }

    /**
     * Does nothing until the view has a size and an image rect exists. It applies the
     * configuration's scale to the tile manager's display info, then recomputes limits, since the
     * tile scale values feed into them.
     */
    private void updateTiles() {
        if (getWidth() <= 0 || getHeight() <= 0 || imageRect == null || configuration == null) {
            return;
        }
        configuration.applyScale(tileManager.getDisplayInfo());
        updateScaleValues();
    }

    /**
     * The value is stored before the check, so it is kept even when the exception is thrown. An
     * unset minimum is -1 and never exceeds a new maximum.
     */
    public void setSuggestMaxScaleValue(final float value) {
        this.suggestMaxScale = value;
        if (suggestMinScale > suggestMaxScale) {
            throw new IllegalArgumentException("SuggestMinScaleValue > SuggestMaxScaleValue, error");
        }
    }

    public float getSuggestMaxScaleValue() {
        return suggestMaxScale;
    }

    /**
     * Because an unset maximum is -1, setting a positive minimum before any maximum throws; set
     * the maximum first.
     */
    public void setSuggestMinScaleValue(final float value) {
        this.suggestMinScale = value;
        if (suggestMinScale > suggestMaxScale) {
            throw new IllegalArgumentException("SuggestMinScaleValue > SuggestMaxScaleValue, error");
        }
    }

    public float getSuggestMinScaleValue() {
        return suggestMinScale;
    }

    /**
     * Converts the internal limit back to the suggested-value units by dividing by the preview
     * scale. It returns -1 while the tile manager reports no scale values.
     */
    public float getCurrentMaxScaleValue() {
        float previewScale = getCurrentMaxPreviewRectToDrawableScaleValue();
        if (previewScale < 0) {
            return -1;
        }
        return maxScale / previewScale;
    }

    public float getCurrentMinScaleValue() {
        float previewScale = getCurrentMaxPreviewRectToDrawableScaleValue();
        if (previewScale < 0) {
            return -1;
        }
        return minScale / previewScale;
    }

    /**
     * Takes the smallest reported scale value and returns its reciprocal: values 0.25 and 0.5 give
     * 1 / 0.25 = 4. An empty list gives -1.
     */
    private float getCurrentMaxPreviewRectToDrawableScaleValue() {
        List<Float> list = tileManager.getScaleValues();
        float min = -1;
        if (list.size() > 0) {
            min = list.get(0);
            for (Float v : list) {
                if (min > v) {
                    min = v;
                }
            }
        } else {
            return -1;
        }
        min = 1 / min;
        return min;
    }

    /**
     * Suggested limits are multiplied by the preview scale: a preview scale of 4 and a suggested
     * maximum of 2 give an internal maximum of 8.
     */
    private void updateScaleValues() {
        float previewScale = getCurrentMaxPreviewRectToDrawableScaleValue();
        float updateMaxScale = -1;
        float updateMinScale = -1;
        if (suggestMaxScale > 0 && previewScale > 0) {
            updateMaxScale = previewScale * suggestMaxScale;
        }
        if (suggestMinScale > 0 && previewScale > 0) {
            updateMinScale = previewScale * suggestMinScale;
        }
        // defaultScale comes from the configuration's max matrix. The minimum is capped at 80% of
        // the min matrix's scale on both branches below.
        float defaultScale = MathUtils.getScale(configuration.getMaxMatrix());
        float maxScaleLimit = MathUtils.getScale(configuration.getMinMatrix()) * 0.8f;
        if (updateMinScale > 0) {
            minScale = Math.min(updateMinScale, maxScaleLimit);
        } else {
            // Without a suggestion, the minimum lets the image rect shrink to about a fifth of the
            // view, or a quarter along the longer side. The divisions are integer, so a 1003 width
            // becomes 200. For a 1000 by 2000 view and a 3000 by 2000 image: 250 / 3000 ≈ 0.083
            // and 400 / 2000 = 0.2, so the minimum is 0.2 unless the cap is lower.
            int width = getWidth();
            int height = getHeight();
            float minWidth = width / 5;
            float minHeight = height / 5;
            if (height > width) {
                minWidth = getWidth() / 4;
                minHeight = getHeight() / 5;
            } else if (height < width) {
                minWidth = getWidth() / 5;
                minHeight = getHeight() / 4;
            }
            float originDisplayWidth = getBaseOriginDisplayRect().width();
            float originDisplayHeight = getBaseOriginDisplayRect().height();
            minScale = Math.min(Math.max(minWidth / originDisplayWidth, minHeight / originDisplayHeight), maxScaleLimit);
        }
        // A suggested maximum can only raise the limit above defaultScale; without one it is 1.5
        // times defaultScale. The last line keeps maxScale at or above minScale.
        if (updateMaxScale > 0) {
            maxScale = Math.max(defaultScale, updateMaxScale);
        } else {
            maxScale = defaultScale * 1.5f;
        }
        maxScale = Math.max(maxScale, minScale);
    }

    @Override
    protected void drawContent(final Canvas canvas) {
        // Nothing is drawn until an image rect exists.
        if (imageRect != null) {
            tileManager.draw(canvas, imageRect, getViewRect(), displayMatrix);
        }
    }

    /**
     * You should not change image matrix directly.
     */
    protected void setImageMatrix(final Matrix matrix) {
        // Stores the given object itself; the callers here pass fresh copies so later changes to
        // their own matrices do not leak in.
        displayMatrix = matrix;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void animateToRect(Rect insetRect, Rect endRect, boolean shouldFade,
                              RectMapper rectMapper) {
        // The shouldFade argument is passed in as showInsetRectAnimation, with no mask insets, no
        // inset pixels and no options.
        prepareRectAnimation(insetRect, null, endRect, shouldFade, 0, 0, rectMapper, null);
    }

    /**
     * Stores the appear animation, replacing a previously stored one; it runs at once when the
     * image is already laid out, otherwise after the next display matrix update.
     */
    public void prepareRectAnimation(final Rect insetRect, final int[] maskInsetPixel, final Rect endRect,
                                     final boolean showInsetRectAnimation, final int insetPixel,
                                     final float endRectCornerRadius, final RectMapper rectMapper, final AnimationOptions animationOptions) {
        // Falls back to a plain 200 ms fade from alpha 0 to 1 when the inset rect is null or
        // empty, the end rect is null or empty, or no mapper is given.
        boolean shouldFade = insetRect == null || insetRect.isEmpty();
        boolean endRectValueNotValidate = endRect == null || endRect.isEmpty();
        if (shouldFade || endRectValueNotValidate || rectMapper == null) {
            pendingAnimation = new Runnable() {
                @Override
                public void run() {
                    pendingAnimation = null;
                    appearOrDisappearAnimator = new AnimatorSet();
                    appearOrDisappearAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            super.onAnimationEnd(animation);
                            appearOrDisappearAnimator = null;
                            // Queued runnables run only after the appear set finishes.
                            runPendingRunnables();
                        }
                    });
                    ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
                    alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            if (callback != null) {
                                callback.onProgress((float) animator.getAnimatedValue());
                            }
                            setAlpha((Float) animator.getAnimatedValue());
                        }
                    });
                    appearOrDisappearAnimator.playTogether(alphaAnimator);
                    appearOrDisappearAnimator.setInterpolator(getInterpolator());
                    appearOrDisappearAnimator.setDuration(200);
                    appearOrDisappearAnimator.start();
                }
            };
        } else {
            // Screen location is read when the runnable runs, after layout, not when it is stored.
            pendingAnimation = new Runnable() {
                @Override
                public void run() {
                    pendingAnimation = null;
                    final int[] location = new int[2];
                    getLocationOnScreen(location);
                    // Offsets the caller's Rect objects in place from screen to view coordinates:
                    // with the view at screen y 100, a top of 300 becomes 200.
                    insetRect.offset(-location[0], -location[1]);
                    endRect.offset(-location[0], -location[1]);
                    // The matrix animates from the mapper's fit of the image into the inset rect
                    // to the current laid-out display matrix, so the image grows out of that rect.
                    final Matrix toMatrix = rectMapper.toMatrix(imageRect, insetRect);
                    Animator matrixAnimator = createMatrixAnimator(new Matrix(toMatrix), new Matrix(displayMatrix), animationOptions);
                    ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
                    alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            if (callback != null) {
                                callback.onProgress((float) animator.getAnimatedValue());
                            }
                        }
                    });
                    // Without options the outer set's 200 ms duration applies to its children;
                    // with options each part keeps its own timing.
                    if (animationOptions != null) {
                        alphaAnimator.setDuration(animationOptions.getAlphaDuration());
                        alphaAnimator.setInterpolator(animationOptions.getAlphaInterpolator());
                    }
                    final List<Animator> inRectAnimator = new ArrayList<>();
                    Rect maskInsetRect = new Rect(insetRect);
                    // The four values shrink the mask from left, top, right and bottom in that
                    // order: [10, 0, 10, 0] turns left 0 and right 100 into 10 and 90.
                    if (maskInsetPixel != null) {
                        if (maskInsetPixel.length != 4) {
                            throw new IllegalArgumentException("maskInsetPixel length must equal 4");
                        }
                        maskInsetRect.left += maskInsetPixel[0];
                        maskInsetRect.top += maskInsetPixel[1];
                        maskInsetRect.right -= maskInsetPixel[2];
                        maskInsetRect.bottom -= maskInsetPixel[3];
                    }
                    inRectAnimator.add(createAnimator(maskInsetRect, endRect, endRectCornerRadius, false));
                    // The inset rect, shrunk by insetPixel on every side, defines a crop that
                    // createRectAnimator shrinks to nothing as the image appears.
                    if (showInsetRectAnimation) {
                        Rect insetInsetRect = new Rect(insetRect);
                        insetInsetRect.inset(insetPixel, insetPixel);
                        inRectAnimator.add(createRectAnimator(toMatrix, insetInsetRect, false));
                    }
                    final AnimatorSet inRectAnimatorSet = new AnimatorSet();
                    inRectAnimatorSet.playTogether(inRectAnimator);
                    if (animationOptions != null) {
                        inRectAnimatorSet.setDuration(animationOptions.getSetDuration());
                        inRectAnimatorSet.setInterpolator(animationOptions.getSetInterpolator());
                    }
                    appearOrDisappearAnimator = new AnimatorSet();
                    appearOrDisappearAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            super.onAnimationEnd(animation);
                            appearOrDisappearAnimator = null;
                            runPendingRunnables();
                        }
                    });
                    appearOrDisappearAnimator.playTogether(matrixAnimator, inRectAnimatorSet, alphaAnimator);
                    appearOrDisappearAnimator.setInterpolator(getInterpolator());
                    if (animationOptions == null) {
                        appearOrDisappearAnimator.setDuration(200);
                    }
                    appearOrDisappearAnimator.start();
                }
            };
        }
        // Runs now only when the image is laid out, meaning a rect exists and the display matrix
        // is not identity. Otherwise the next updateDisplayMatrix runs it.
        if (imageRect != null && !displayMatrix.isIdentity()) {
            pendingAnimation.run();
        }
    }

    /**
     * Works out what fraction of the mapped image each side of rect cuts off. With the image
     * mapped to a width of 1000 and rect.left 100 to the right of its left edge, leftPercent is
     * 0.1. Each frame passes those fractions, scaled by value, to the tile manager.
     */
    Animator createRectAnimator(final Matrix toMatrix, final Rect rect, final boolean useAnimationFraction) {
        final RectF mappedRect = new RectF(imageRect);
        toMatrix.mapRect(mappedRect, mappedRect);
        final float leftPortion = rect.left - mappedRect.left,
                topPortion = rect.top - mappedRect.top,
                rightPortion = mappedRect.right - rect.right,
                bottomPortion = mappedRect.bottom - rect.bottom;
        final float leftPercent = leftPortion / mappedRect.width(),
                topPercent = topPortion / mappedRect.height(),
                rightPercent = rightPortion / mappedRect.width(),
                bottomPercent = bottomPortion / mappedRect.height();
        // Counts down from 1 to 0, so the crop goes from full to none. useAnimationFraction flips
        // it to run from 0 to 1, so the crop grows instead.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (useAnimationFraction) {
                    value = 1 - value;
                }
                tileManager.setInsetPercent(leftPercent * value, topPercent * value, rightPercent * value,
                        bottomPercent * value, true, value);
            }
        });
        return animator;
    }

    /**
     * Splits the transition in two. All nine matrix values are interpolated element by element,
     * while the image centre travels along a path between the start and end centres.
     * TransformHelper merges them on every frame. The transformHelper field is replaced on each
     * call and cleared when the set ends.
     */
    Animator createMatrixAnimator(Matrix startMatrix, Matrix endMatrix, AnimationOptions animationOptions) {
        float[] startArray = new float[9];
        startMatrix.getValues(startArray);
        float[] endArray = new float[9];
        endMatrix.getValues(endArray);
        transformHelper = new TransformHelper(this, startArray);

        PropertyValuesHolder matrixValuesHolder =
                PropertyValuesHolder.ofObject(nonTranslationsProperty, new FloatArrayEvaluator(new float[9]),
                        new float[][]{startArray, endArray});
        ObjectAnimator matrixAnimator = ObjectAnimator.ofPropertyValuesHolder(
                transformHelper, matrixValuesHolder);
        if (animationOptions != null) {
            matrixAnimator.setDuration(animationOptions.getMatrixDuration());
            matrixAnimator.setInterpolator(animationOptions.getMatrixInterpolator());
        }
        // Falls back to the default path provider when no options or no provider are given.
        MotionPathProvider pathProvider = animationOptions == null ? null : animationOptions.getPathProvider();
        if (pathProvider == null) {
            pathProvider = AnimationOptions.DEFAULT_PATH_PROVIDER;
        }
        // Maps the untransformed image rect through both matrices; only the two centres are used,
        // as the ends of the path.
        RectF baseRect = new RectF(getBaseOriginDisplayRect());
        RectF startRect = new RectF();
        RectF endRect = new RectF();
        startMatrix.mapRect(startRect, baseRect);
        endMatrix.mapRect(endRect, baseRect);
        Path path = pathProvider.createPath(startRect.centerX(), startRect.centerY(),
                endRect.centerX(), endRect.centerY());
        // The translation animator feeds the path's points to the helper, each becoming the target
        // centre.
        PropertyValuesHolder translationValuesHolder = PropertyValuesFactory.ofPath(translationsProperty, path);
        ObjectAnimator translationAnimator = ObjectAnimator.ofPropertyValuesHolder(transformHelper,
                translationValuesHolder);
        // Matrix values and centre motion can take different durations and interpolators when
        // options are given.
        if (animationOptions != null) {
            translationAnimator.setDuration(animationOptions.getRectDuration());
            translationAnimator.setInterpolator(animationOptions.getRectInterpolator());
        }
        AnimatorSet matrixAndTranslationAnimatorSet = new AnimatorSet();
        matrixAndTranslationAnimatorSet.playTogether(matrixAnimator, translationAnimator);
        matrixAndTranslationAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                transformHelper = null;
            }
        });
        return matrixAndTranslationAnimatorSet;
    }

    protected void onBeforeAnimate() {
    }

    /**
     * Fades the whole view from alpha 1 to 0; animateToRectWithMaskAndCallback uses it when it
     * cannot run the rect animation.
     */
    protected ValueAnimator getDefaultDisappearFallbackAnimator() {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1, 0);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                setAlpha((Float) animator.getAnimatedValue());
            }
        });
        return alphaAnimator;
    }

    public void animateToRectWithCallback(Rect insetRect, Rect endRect, boolean shouldFade,
                                          RectMapper rectMapper, final Runnable endRunnable) {
        // shouldFade is passed on as useInsetAnimation, with no mask insets and no options.
        animateToRectWithMaskAndCallback(insetRect, null, endRect, shouldFade, 0, 0, rectMapper, null, endRunnable);
    }

    /**
     * Does nothing while an appear or disappear animation is running; when the view is not
     * attached, endRunnable runs at once.
     */
    public void animateToRectWithMaskAndCallback(Rect maskRect, int[] maskInsetPixel, final Rect endRect,
                                                 final boolean useInsetAnimation, final int insetPixel,
                                                 final float endRectCornerRadius, final RectMapper rectMapper,
                                                 final AnimationOptions animationOptions, final Runnable endRunnable) {
        // A request that arrives while an appear or disappear set is running is dropped, and its
        // endRunnable is not run.
        boolean loss = (appearOrDisappearAnimator != null && appearOrDisappearAnimator.isRunning());
        if (loss) {
            return;
        }
        if (!ViewCompat.isAttachedToWindow(this)) {
            endRunnable.run();
            return;
        }
        onBeforeAnimate();
        // Falls back to a 200 ms fade when there is no image rect, the mask or end rect is null or
        // empty, or no mapper is given. endRunnable is attached to the fallback animator, while
        // the set's own listener only clears the field.
        boolean shouldFade = maskRect == null || maskRect.isEmpty();
        boolean endRectValueNotValidate = endRect == null || endRect.isEmpty();
        Animator animatorWhenLeave = null;
        if (imageRect == null || shouldFade || endRectValueNotValidate || rectMapper == null) {
            animatorWhenLeave = getDefaultDisappearFallbackAnimator();
            animatorWhenLeave.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    endRunnable.run();
                }
            });
            appearOrDisappearAnimator = new AnimatorSet();
            appearOrDisappearAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    appearOrDisappearAnimator = null;
                }
            });
            appearOrDisappearAnimator.playTogether(animatorWhenLeave, getAlphaToFullTransparentAnimator());
            appearOrDisappearAnimator.setInterpolator(getInterpolator());
            appearOrDisappearAnimator.setDuration(200);
            appearOrDisappearAnimator.start();
        } else {
            final int[] location = new int[2];
            getLocationOnScreen(location);
            // Converts the caller's rects in place from screen to view coordinates, as in the
            // appear path.
            maskRect.offset(-location[0], -location[1]);
            endRect.offset(-location[0], -location[1]);
            final Matrix toMatrix = rectMapper.toMatrix(imageRect, maskRect);
            // The reverse of the appear path: the matrix animates from the current display matrix
            // to the mapper's fit of the image into the mask rect.
            Animator matrixAnimator = createMatrixAnimator(new Matrix(displayMatrix), new Matrix(toMatrix), animationOptions);

            Rect maskInsetRect = new Rect(maskRect);
            if (maskInsetPixel != null) {
                if (maskInsetPixel.length != 4) {
                    throw new IllegalArgumentException("maskInsetPixel length must equal 4");
                }
                maskInsetRect.left += maskInsetPixel[0];
                maskInsetRect.top += maskInsetPixel[1];
                maskInsetRect.right -= maskInsetPixel[2];
                maskInsetRect.bottom -= maskInsetPixel[3];
            }
            Animator maskRectAnimator = createAnimator(maskInsetRect, endRect, endRectCornerRadius, true);
            Animator insetAnimator = null;
            if (useInsetAnimation) {
                Rect insetInsetRect = new Rect(maskRect);
                insetInsetRect.inset(insetPixel, insetPixel);
                // With the fraction flipped, the inset crop grows from none to full as the image
                // leaves.
                insetAnimator = createRectAnimator(toMatrix, insetInsetRect, true);
            }
            AnimatorSet animatorSet = new AnimatorSet();
            boolean useAnimateSort = false;
            if (insetAnimator != null) {
                // When the current image lies fully inside the view, the mask and inset animators
                // play together; otherwise useAnimateSort delays the mask animator to the second
                // half.
                final RectF rectF = getCurrentDisplayRect();
                boolean animationDisplayInside = rectF.left >= 0 && rectF.top >= 0 &&
                        rectF.right <= getWidth() && rectF.bottom <= getHeight();
                if (animationDisplayInside) {
                    animatorSet.playTogether(maskRectAnimator, insetAnimator);
                } else {
                    useAnimateSort = true;
                    animatorSet.playTogether(insetAnimator, maskRectAnimator);
                }
            } else {
                animatorSet.playTogether(maskRectAnimator);
            }
            if (animationOptions != null) {
                animatorSet.setDuration(animationOptions.getSetDuration());
                animatorSet.setInterpolator(animationOptions.getSetInterpolator());
            }
            Animator alphaAnimator = getAlphaToFullTransparentAnimator();
            if (animationOptions != null) {
                alphaAnimator.setDuration(animationOptions.getAlphaDuration());
                alphaAnimator.setInterpolator(animationOptions.getAlphaInterpolator());
            }
            // The tile manager is prepared before the disappear set starts.
            tileManager.prepareForDisappear();
            appearOrDisappearAnimator = new AnimatorSet();
            appearOrDisappearAnimator.playTogether(matrixAnimator, animatorSet, alphaAnimator);
            appearOrDisappearAnimator.setInterpolator(getInterpolator());
            if (animationOptions == null) {
                appearOrDisappearAnimator.setDuration(200);
            }
            if (useAnimateSort) {
                // The mask animation runs in the second half when the image exceeds the view.
                long setDuration = Math.max(Math.max(animatorSet.getDuration(), insetAnimator.getDuration()), appearOrDisappearAnimator.getDuration()) / 2;
                // With no options, the inner set reports -1 (unset), the inset animator the
                // ValueAnimator default of 300 and the outer set 200, so the half computed is 300
                // / 2 = 150.
                maskRectAnimator.setStartDelay(setDuration);
                maskRectAnimator.setDuration(setDuration);
            }
            // The field is cleared before endRunnable runs, so by the time endRunnable runs the
            // view already counts as idle again.
            appearOrDisappearAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    appearOrDisappearAnimator = null;
                    endRunnable.run();
                }
            });
            appearOrDisappearAnimator.start();
        }
    }

    /**
     * Recomputes the base and display matrices from the configuration, then runs a pending
     * appear animation.
     */
    private void updateDisplayMatrix() {
        // Lays out only once the view has a nonzero size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            // view is not ready
            return;
        }
        if (imageRect == null || configuration == null) {
            return;
        }

        // The configuration is bounded by a copy of the image rect and the view rect before its
        // base matrix is read.
        RectF newLayoutRect = new RectF(imageRect);
        configuration.setBounds(newLayoutRect, getViewRect());
        Matrix initialMatrix = configuration.getBaseMatrix();

        Matrix newDisplayMatrix = new Matrix(initialMatrix);
        // The base and display matrices both start from the base matrix. The display matrix must
        // be set before the stored animation runs, since that animation reads it as an end point.
        baseRectMatrix.set(newDisplayMatrix);
        displayMatrix.set(newDisplayMatrix);
        setImageMatrix(new Matrix(displayMatrix));
        updateScaleValues();
        runPendingAnimation();
    }

    private void runPendingAnimation() {
        if (pendingAnimation != null) {
            pendingAnimation.run();
        }
    }

    /**
     * End listeners null these fields, so a field that is set but whose animator is not running
     * counts as a broken state and throws.
     */
    protected boolean isIdle() {
        if (appearOrDisappearAnimator != null && !appearOrDisappearAnimator.isRunning()) {
            throw new IllegalStateException("mAppearOrDisAppearAnimator is not null but not running");
        }
        if (imageRatioSwitchAnimator != null && !imageRatioSwitchAnimator.isRunning()) {
            throw new IllegalStateException("mImageRatioSwitchAnimator is not null but not running");
        }

        boolean noMatrixAnimator = appearOrDisappearAnimator == null;
        boolean noSwitchAnimator = imageRatioSwitchAnimator == null;
        return noMatrixAnimator && noSwitchAnimator;
    }

    /**
     * Returns a copy, so callers cannot change the matrix that is drawn.
     */
    protected Matrix getCurrentDisplayMatrix() {
        return new Matrix(displayMatrix);
    }

    protected Matrix getBaseRectMatrix() {
        return new Matrix(baseRectMatrix);
    }

    /**
     * Returns a copy of imageRect, or null when no aspect ratio has been set.
     */
    protected RectF getBaseOriginDisplayRect() {
        RectF baseOriginDisplayRect = null;
        if (imageRect != null) {
            baseOriginDisplayRect = new RectF(imageRect);
        }
        return baseOriginDisplayRect;
    }

    /**
     * Get the base display rect after the base matrix is applied.
     */
    protected RectF getBaseDisplayRect() {
        RectF baseDisplayRect = new RectF(getBaseOriginDisplayRect());
        getBaseRectMatrix().mapRect(baseDisplayRect);
        return baseDisplayRect;
    }

    /**
     * The image rect as mapped by the configuration's min matrix.
     */
    protected RectF getMiniBaseDisplayRect() {
        RectF miniBaseDisplayRect = new RectF(getBaseOriginDisplayRect());
        configuration.getMinMatrix().mapRect(miniBaseDisplayRect);
        return miniBaseDisplayRect;
    }

    protected Matrix getMiniMatrix() {
        return configuration.getMinMatrix();
    }

    protected RectF getViewRect() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    protected RectF getCurrentDisplayRect() {
        RectF displayRect = new RectF(getBaseOriginDisplayRect());
        getCurrentDisplayMatrix().mapRect(displayRect);
        return displayRect;
    }

    /**
     * Reads the configuration's base matrix at call time rather than the baseRectMatrix stored at
     * the last layout.
     */
    protected RectF getDefaultDisplayRect() {
        RectF defaultDisplay = new RectF(getBaseOriginDisplayRect());
        Matrix finalMatrix = new Matrix(configuration.getBaseMatrix());
        finalMatrix.mapRect(defaultDisplay);
        return defaultDisplay;
    }

    protected float getMaxScaleValue() {
        return maxScale;
    }

    protected float getMinScaleValue() {
        return minScale;
    }


    protected void logDebug(String s) {
        if (debug) {
            Log.d("TouchBaseImageView", s);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        if (super.verifyDrawable(who)) {
            return true;
        }
        return tileManager.containsDrawable(who);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Tells the tile manager after the base class has handled the detach.
        tileManager.onViewDetached();
    }

    private void initialize() {
    }

    private void checkMainThread() {
        // Throws when called from any thread other than the main looper's.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AndroidRuntimeException("TouchTileImageView method can only be call on main thread");
        }
    }

    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    /**
     * Iterates over a copy, so runnables that add to the list while running do not disturb the
     * loop. Only the copied entries are removed, so ones added meanwhile wait for the next call.
     */
    void runPendingRunnables() {
        List<Runnable> copy = new ArrayList<>(pendingRunnables);
        for (int i = 0; i < copy.size(); i++) {
            Runnable runnable = copy.get(i);
            runnable.run();
        }
        pendingRunnables.removeAll(copy);
    }

    /**
     * The target object of the matrix and translation animators. Each change rebuilds the matrix
     * and pushes a copy to the view.
     */
    private static class TransformHelper {
        private final TouchBaseImageView view;
        private final RectF baseRect;
        private final Matrix matrix = new Matrix();
        private final float[] values;
        private final RectF mappedRect = new RectF();
        private float translateX, translateY;

        TransformHelper(final TouchBaseImageView view, final float[] values) {
            this.view = view;
            // The image rect at creation time; every frame maps it to find the current centre.
            baseRect = new RectF(view.getBaseOriginDisplayRect());
            // Clones the start values, so animation updates never write into the caller's array.
            this.values = values.clone();
            // translateX and translateY stay 0 until setTranslation is first called.
            updateMatrix();
        }

        void applyValues(final float[] values) {
            System.arraycopy(values, 0, this.values, 0, values.length);
            updateMatrix();
        }

        void setTranslation(final PointF translatePoint) {
            translateX = translatePoint.x;
            translateY = translatePoint.y;
            updateMatrix();
        }

        /**
         * Sets the matrix from the nine values, then shifts it so the mapped rect's centre lands
         * on the translation point; the translation entries in the values therefore never decide
         * the final position. Example: a 100 by 100 base rect scaled by 2 maps to centre (100,
         * 100), and a point of (300, 400) gives a shift of (200, 300).
         */
        private void updateMatrix() {
            matrix.setValues(values);
            matrix.mapRect(mappedRect, baseRect);
            float toX = translateX;
            float dx = toX - mappedRect.centerX();
            float toY = translateY;
            float dy = toY - mappedRect.centerY();
            matrix.postTranslate(dx, dy);
            view.setImageMatrix(new Matrix(matrix));
        }
    }
}
