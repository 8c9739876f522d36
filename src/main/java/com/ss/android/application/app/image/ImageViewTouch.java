package com.ss.android.application.app.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ss.android.framework.imageloader.base.target.DrawableTarget;
import com.ss.android.uilib.base.SSImageView;

/** Full-screen image view of the image viewers; loads through the app's image loader. */
public class ImageViewTouch extends SSImageView {
    /** Told of a double tap on the image. */
    public interface OnDoubleTapListener {
        void onDoubleTap();
    }

    /** The view that shows the page when its image is a GIF; kept with the page's image view. */
    public SSImageView gifView;

    private boolean fitToWidth;
    private OnClickListener singleTapListener;
    private OnDoubleTapListener doubleTapListener;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return singleTapListener != null || doubleTapListener != null;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onClick(ImageViewTouch.this);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null) {
                    doubleTapListener.onDoubleTap();
                    return true;
                }
                return false;
            }
        });
    }

    /** The next load reports its result to the target. */
    public SSImageView loadWith(DrawableTarget target) {
        setDrawableCallback(target);
        return this;
    }

    /** True shows the image as wide as the view, from its top (a long image scrolls no further); false fits it whole. */
    public void setFitToWidth(boolean fit) {
        fitToWidth = fit;
        setScaleType(fit ? ScaleType.MATRIX : ScaleType.FIT_CENTER);
        applyFitToWidth();
    }

    /** Hears a single tap, told apart from a double tap (which goes to the double tap listener). */
    public void setMyOnClickListener(OnClickListener listener) {
        singleTapListener = listener;
    }

    public void setDoubleTapListener(OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    /** Zooms the view to scale (1 is unzoomed) over durationMs milliseconds. */
    public void zoomTo(float scale, float durationMs) {
        animate().cancel();
        animate().scaleX(scale).scaleY(scale).setDuration((long) durationMs).start();
    }

    /** Back to the unzoomed display, at once (a reused page must not open zoomed). */
    public void resetDisplay() {
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        applyFitToWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyFitToWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyFitToWidth();
    }

    private void applyFitToWidth() {
        Drawable drawable = getDrawable();
        if (!fitToWidth || drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            return;
        }
        float scale = (float) getWidth() / drawable.getIntrinsicWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }
}
