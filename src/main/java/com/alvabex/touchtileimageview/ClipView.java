/*
 * Draws a subclass's content inside up to two nested clips so that an animation can grow an image
 * from a rounded rectangle to the full view. createAnimator stores a start rect, an end rect and a
 * corner radius. Each frame calls applyProgress, which moves both rects toward the view bounds and
 * passes them to applyClip. applyClip sets the clip flags and shapes and then invalidates, and
 * onDraw reads them back around drawContent. bounds is filled only by onSizeChanged, so frames
 * before the first layout are ignored.
 */
package com.alvabex.touchtileimageview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.alvabex.touchtileimageview.utils.RectEvaluator;

/**
 * 动画计算常用的基本图片视图，不导出
 * <p>
 * 负责使用{@link ClipView#drawContent(Canvas)} 填充内容
 */
abstract class ClipView extends View {
    // 最初的圆角
    private float cornerRadius;
    // 用于绘制圆角的矩形
    private final RectF roundRect = new RectF();
    // 用于绘制圆角的path
    private final Path clipPath = new Path();
    // 外层裁剪的矩形
    private final RectF clipRect = new RectF();

    /**
     * These flags are written by applyClip and read by onDraw. useClipPath selects the rounded
     * path as the inner clip and takes priority over useClipRect, which selects the plain
     * roundRect. needsClip adds the outer clipRect around either inner clip.
     */
    private boolean useClipRect = false;
    private boolean useClipPath = false;
    private boolean needsClip = false;

    public ClipView(Context context) {
        super(context);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 填充内容
     */
    protected abstract void drawContent(Canvas canvas);

    /**
     * Each save is paired with a restore, so the clips of one frame do not stay in the canvas
     * state seen by later drawing.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        if (needsClip) {
            canvas.save();
            // The outer clip goes on first and the inner clip intersects with it, so content shows
            // only where both rects overlap.
            canvas.clipRect(clipRect);
            if (useClipPath) {
                canvas.save();
                canvas.clipPath(clipPath);
                drawContent(canvas);
                canvas.restore();
            } else if (useClipRect) {
                canvas.save();
                canvas.clipRect(roundRect);
                drawContent(canvas);
                canvas.restore();
            } else {
                drawContent(canvas);
            }
            canvas.restore();
        } else {
            if (useClipPath) {
                canvas.save();
                canvas.clipPath(clipPath);
                drawContent(canvas);
                canvas.restore();
            } else if (useClipRect) {
                canvas.save();
                canvas.clipRect(roundRect);
                drawContent(canvas);
                canvas.restore();
            } else {
                drawContent(canvas);
            }
        }
    }

    /**
     * 记录当前控件的界限
     */
    private final Rect bounds = new Rect();

    /**
     * Keeps bounds at (0, 0, width, height) in local coordinates. This is the target every
     * animated rect moves toward and the value applyClip compares against.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 自动获取界限
        bounds.set(0, 0, getWidth(), getHeight());
    }

    /**
     * Full bounds with radius 0 turns clipping off and redraws without clipping.
     */
    private void applyClip(Rect roundRect, Rect clipRect, float radius) {
        // 全屏且无圆角时不需要clip
        if (roundRect.equals(bounds) && clipRect.equals(bounds) && radius == 0.0f) {
            // 没有使用所谓的clip
            useClipRect = false;
            useClipPath = false;
            // 不需要clip
            needsClip = false;
            // 重新绘制，去掉上一帧的裁剪
            invalidate();
            return;
        }
        // The int rect is copied into the float field used by the path and by onDraw. From here
        // on, one of the two inner clip flags is set.
        this.roundRect.set(roundRect);
        // android18及以上且有圆角时用path裁剪，否则用矩形裁剪
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && radius > 0) {
            // rewind drops the previous frame's rounded rect, so the path holds only the current
            // one.
            clipPath.rewind();
            clipPath.addRoundRect(this.roundRect, radius, radius, Path.Direction.CCW);
            useClipPath = true;
        } else {
            useClipRect = true;
        }
        // 外层裁剪区域
        this.clipRect.set(clipRect);
        // 外层裁剪区域与圆角区域不同时才需要外层clip
        this.needsClip = !this.clipRect.equals(this.roundRect);
        // 重新绘制
        invalidate();
    }

    private Rect startRect;
    private Rect endRect;

    private final RectEvaluator startEvaluator = new RectEvaluator(new Rect());
    private final RectEvaluator endEvaluator = new RectEvaluator(new Rect());

    private void applyProgress(float progress) {
        // Skips frames until the view has been laid out and createAnimator has supplied both
        // rects.
        if (startRect == null || endRect == null || bounds.isEmpty()) {
            return;
        }
        Rect start = startEvaluator.evaluate(progress, startRect, bounds);
        Rect end = endEvaluator.evaluate(progress, endRect, bounds);
        // The radius shrinks linearly. With cornerRadius 20, progress 0.25 gives 15 and progress 1
        // gives 0, so the last frame can drop clipping once both rects equal the bounds.
        applyClip(start, end, cornerRadius * (1.0f - progress));
    }

    Animator createAnimator(Rect rect1, Rect rect2, float cornerRadius, final boolean reverse) {
        // The rects are copied, so later changes to the caller's objects do not reach a running
        // animation.
        this.startRect = new Rect(rect1);
        this.endRect = new Rect(rect2);
        this.cornerRadius = cornerRadius;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // With reverse set, an animated value of 0.3 becomes progress 0.7, so the clip
                // runs from the full bounds back to the given rects. The animator is returned
                // unstarted.
                applyProgress(reverse ? 1 - progress : progress);
            }
        });
        return animator;
    }
}
