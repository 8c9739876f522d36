/*
 * Draws a row of equal rounded segments, one per card item, and fills them as a progress bar.
 * Segments before the current item are full, the current one is filled by progressFraction, and
 * later ones show only the background. In auto play a linear ValueAnimator drives progressFraction
 * from 0 to 1 over duration. When it ends while the view is still attached, it reports the filled
 * position to the callback, letting the caller advance with setCurrentItem. In manual mode
 * setCurrentItem fills the current segment at once.
 */
package com.ss.android.application.article.feed.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ss.android.article.whatshot.R;
import com.ss.android.utils.kit.Logger;

/**
 * Segmented progress indicator for multi-item cards.
 */
public class BreakingNewsCardIndicatorView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    public static final String TAG = "BreakingNewsCardIndicatorView";

    public interface IndicatorPositionCallback{
        /**
         * 事件回调，当指示器进度达到满进度时，回调本事件
         * @param progressPosition  已经达到满进度的位置
         */
        void onPositionIncreased(int progressPosition);
    }

    ValueAnimator animator; // 进度动画

    private int itemSpacing = 0; // item之间的间距
    private long duration = 0; // 一个item的进度从0到1满需要的时间
    private int count = 0; // item数量
    /**
     * -1 means nothing is selected, so onDraw fills no segment until setCurrentItem accepts a
     * position.
     */
    private int currentItem = -1; // 当前的item位置
    private boolean autoPlay = false; // 是否自动从0到1播放
    private float progressFraction; // 进度，范围0.0f到1.0f
    private int backgroundColor; // 背景条颜色
    private int progressColor; // 进度条颜色
    private Paint backgroundPaint; // 背景条Paint
    private Paint progressPaint; // 进度条Paint
    private RectF progressRect = new RectF(); // 进度条RectF
    private IndicatorPositionCallback positionCallback; // 进度改变回调
    private boolean detached = false; // 标记view是否已detached

    public BreakingNewsCardIndicatorView(Context context) {
        this(context, null);
    }

    public BreakingNewsCardIndicatorView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public BreakingNewsCardIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes must be read first so the paints get the configured colors and the animator
        // the configured duration.
        readAttributes(context, attrs);
        initPaints();
        initAnimator();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (count == 0) {
            return; // count==0表示无数据
        }

        canvas.save();
        float radius = getHeight() * 0.5f; // 圆角半径由高度决定
        // Integer division spreads the width minus the gaps over the segments. For example, width
        // 300, count 3 and spacing 10 give (300-20)/3 = 93, leaving 1 px at the right undrawn.
        int itemWidth = (getWidth() - (count - 1) * itemSpacing) / count; // 每个item的宽度
        for (int i = 0; i < count; i++) {
            // 重置背景条位置
            progressRect.left = i * itemWidth + i * itemSpacing;
            progressRect.top = 0;
            // With those numbers, segment 1 spans from left 103 to right 196.
            progressRect.right = progressRect.left + itemWidth;
            progressRect.bottom = getHeight();

            // 画背景条
            canvas.drawRoundRect(progressRect, radius, radius, backgroundPaint);
            // Segments before currentItem are drawn full over their background; segments after it
            // keep only the background.
            if (i < currentItem) {
                // 画完成的进度条
                canvas.drawRoundRect(progressRect, radius, radius, progressPaint);
            } else if (i == currentItem) {
                // 画当前的进度条
                progressRect.right = progressRect.left + itemWidth * (progressFraction);
                // The current segment's right edge follows progressFraction, e.g. 0.5 in segment 1
                // gives 103 + 46.5 = 149.5.
                canvas.drawRoundRect(progressRect, radius, radius, progressPaint);
            }
        }
        canvas.restore();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // With no attributes every field keeps its initializer, so count, duration and both colors
        // stay 0.
        if (attrs == null) {
            return;
        }

        // 按styleable中的下标读取属性
        TypedArray a = context.obtainStyledAttributes(attrs, com.ss.android.article.pagenewark.business.R.styleable.BreakingNewsCardIndicatorView);
        itemSpacing = a.getDimensionPixelSize(5, 0);
        backgroundColor = a.getColor(0, getResources().getColor(R.color.B5_test));
        progressColor = a.getColor(3, getResources().getColor(R.color.B4_test));
        // Duration defaults to 7000 ms and count to 0 when the attribute is absent.
        duration = a.getInteger(2, 7000);
        count = a.getInteger(1, 0);
        // Recycling hands the TypedArray back for reuse, so it must follow the last read.
        a.recycle();
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);
    }

    private void initAnimator() {
        // Its value becomes progressFraction in onAnimationUpdate, and this view receives both its
        // end and its per-frame updates.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(this);
        animator.addUpdateListener(this);
    }

    /**
     * 设置item数量
     */
    public void setCount(int count) {
        // 如果count不大于1，就认为view不可见
        if (!isMultiItem(count)) {
            // With 0 or 1 items the indicator hides and auto play is switched off, while count
            // keeps its previous value.
            setVisibility(GONE);
            setAutoPlay(false);
            return;
        }

        setVisibility(VISIBLE);
        this.count = count;
    }

    public void setDuration(long duration) {
        // Zero turns auto play off instead of reaching the animator, negative values change
        // nothing, and only a positive value updates the animator's duration.
        if (duration == 0) {
            this.duration = 0;
            setAutoPlay(false);
        } else if (duration > 0) {
            this.duration = duration;
            animator.setDuration(this.duration);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * 设置并播放对应item
     *
     * @param currentItem 被设置的item位置(从0开始计数)
     */
    public void setCurrentItem(int currentItem) {
        Logger.debug(TAG, "setCurrentItem " + currentItem);

        // 检查是否合法
        if (currentItem < 0 || currentItem >= count) {
            return;
        }
        this.currentItem = currentItem;
        if (autoPlay) {
            // Restarting from 0 makes the current segment refill over the full duration.
            progressFraction = 0f;
            if (!animator.isStarted()) {
                animator.start();
            } else {
                // One runnable is created lazily and reused for every deferred restart.
                if (restartRunnable == null) {
                    restartRunnable = new Runnable() {
                        @Override
                        public void run() {
                            animator.start();
                        }
                    };
                }
                // 动画已在运行时，post到消息队列后再重新开始
                this.post(restartRunnable);
            }

        } else {
            // 手动模式直接设置progressFraction为结束值，然后刷新界面
            progressFraction = 1.0f;
            invalidate();
        }
    }

    private Runnable restartRunnable;
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
        // Read by onAnimationEnd, so an animation ending after detach does not advance the caller.
        detached = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "onAttachedToWindow");
        detached = false;
    }

    public void stopAutoPlay() {
        if (autoPlay) {
            // autoPlay is cleared before cancel because ValueAnimator.cancel also delivers
            // onAnimationEnd, which would otherwise report a filled position.
            autoPlay = false;
            animator.cancel();
        }
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    public void setIndicatorPositionIncreaseCallback(IndicatorPositionCallback callback) {
        positionCallback = callback;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Logger.debug(TAG, "onAnimationEnd autoPlay " + autoPlay + ", isDetachedFromWindow " + detached);
        // Fires only for auto play on an attached view, and reports currentItem as the position
        // that has just filled.
        if (positionCallback != null && autoPlay && !detached) {
            positionCallback.onPositionIncreased(this.currentItem);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // ofFloat yields a boxed Float, which this cast unboxes; invalidate then redraws with the
        // new fraction.
        progressFraction = (float) valueAnimator.getAnimatedValue();

        invalidate();
    }

    /**
     * 注销一切动画侦听者和动画本身
     */
    public void releaseAnimator() {
        // Listeners are removed first so the cancel below reaches no callback and cannot report a
        // position.
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        if (animator.isStarted()) {
            animator.cancel();
        }
    }

    private boolean isMultiItem(int count) {
        return count > 1;
    }
}
