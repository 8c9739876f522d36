/*
 * Custom view that draws one of two drawables sized to fit its padded area, and animates the
 * switch to selected with a scale-out, a scale-in and a ring of dots. toggleSelected sets the
 * state and, when the change is animated and the view has a size, starts three ValueAnimators
 * together. Their update listeners write the scale, rotation, radius and distance fields that
 * onDraw reads. onMeasure sizes the view from the larger intrinsic drawable size, and onLayout
 * fits the bounds of both drawables, so drawables and max sizes should be set before layout for
 * the bounds to match.
 */
package com.ss.android.uilib.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.ss.android.article.whatshot.R;

/**
 * Draws a selected and an unselected drawable. When switching to selected with animation,
 * the unselected drawable scales out, the selected drawable scales in and a rotating ring
 * of dots expands around them.
 */
public class AnimationImageWithCircleView extends View {

    /**
     * The fields from here to showDots are written by the animator listeners and read by onDraw;
     * dotRadius and dotDistance are in pixels, rotation is in degrees.
     */
    int dotRadius;
    float unselectedScale;
    float selectedScale;
    int dotDistance;
    float rotation;
    /**
     * True only once the dot animator has produced a value; its end listener clears it.
     */
    boolean showDots = false;

    private boolean selected;
    /**
     * While true, onDraw paints the drawable for the current state at full size and ignores the
     * animated scales; toggleSelected sets it to the inverse of its animating flag.
     */
    private boolean firstDraw = true;
    /**
     * -1 means no cap in fitDrawableBounds.
     */
    private int maxWidth = -1;
    private int maxHeight = -1;
    private Drawable unselectedDrawable;
    private Drawable selectedDrawable;
    private Paint dotPaint;
    /**
     * Starting radius of each dot in the animated ring; the radius shrinks to 0.
     */
    private int dotSize;
    /**
     * Used as the rotation, in degrees, that the ring reaches at the end of the dot animation.
     */
    private float ringStart;
    /**
     * Fraction of the end radius at which the dots start; they move out to the full end radius.
     */
    private float ringRatio;
    /**
     * Kept so that a new toggle can end a running animation first.
     */
    private Animator currentAnimator;
    private OvershootInterpolator overshoot = new OvershootInterpolator(2f);

    public AnimationImageWithCircleView(Context context) {
        this(context, null);
    }

    public AnimationImageWithCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationImageWithCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.ss.android.article.pagenewark.business.R.styleable.AnimationImageWithCircleView, defStyle, 0);
        if (a != null) {
            // The max sizes default to -1 (no cap) and the ring values default to 0 when the
            // attributes are absent.
            maxWidth = a.getDimensionPixelSize(R.styleable.AnimationImageWithCircleView_circleMaxWidth, -1);
            maxHeight = a.getDimensionPixelSize(R.styleable.AnimationImageWithCircleView_circleMaxHeight, -1);
            dotSize = a.getDimensionPixelSize(R.styleable.AnimationImageWithCircleView_circleDotSize, 0);
            ringStart = a.getFloat(R.styleable.AnimationImageWithCircleView_circleRingStart, 0);
            ringRatio = a.getFloat(R.styleable.AnimationImageWithCircleView_circleRingRatio, 0);
            a.recycle();
        }

        // Starting scales before any animation: the unselected image is hidden and the selected
        // one is at full size.
        unselectedScale = 0;
        selectedScale = 1;
        rotation = 0;

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(context.getResources().getColor(R.color.setting_alt_text_selected));
    }

    public void setDrawableResources(int selectedRes, int unselectedRes, boolean update) {
        // Each drawable is loaded only while its field is still null, so later calls keep
        // drawables that are already set; requestLayout then remeasures and refits the bounds.
        if (unselectedDrawable == null) {
            unselectedDrawable = getContext().getResources().getDrawable(unselectedRes);
        }
        if (selectedDrawable == null ) {
            selectedDrawable = getContext().getResources().getDrawable(selectedRes);
        }
        requestLayout();
    }

    public void setDrawables(Drawable selected, Drawable unselected, boolean update) {
        // requestLayout leads to onMeasure and onLayout, which recompute the size and the bounds
        // for the new drawables.
        this.unselectedDrawable = unselected;
        this.selectedDrawable = selected;
        requestLayout();
    }


    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setRingParams(int offset, float start, float end) {
        // Only stores the values; they take effect at the next animated toggleSelected, which
        // reads them when building the dot animator.
        dotSize = offset;
        ringStart = start;
        ringRatio = end;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Each axis starts from the larger intrinsic size of the two drawables plus padding, then
        // resolveMeasure applies the constraint from the parent.
        int w = getMinWidth();
        w = resolveMeasure(w, widthMeasureSpec);

        int h = getMinHeight();
        h = resolveMeasure(h, heightMeasureSpec);

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are fitted only here, so both drawables get bounds after a layout pass with the
        // current size and max values.
        fitDrawableBounds(unselectedDrawable, getWidth(), getHeight());
        fitDrawableBounds(selectedDrawable, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the width and height, used as the pivot for scaling and as the centre of the dot
        // ring.
        int w = getWidth() >> 1;
        int h = getHeight() >> 1;
        if (firstDraw) {
            if (selected) {
                if (selectedDrawable != null) {
                    canvas.save();
                    selectedDrawable.setAlpha(255);
                    selectedDrawable.draw(canvas);
                    canvas.restore();
                }
            } else {
                if (unselectedDrawable != null) {
                    canvas.save();
                    unselectedDrawable.setAlpha(255);
                    unselectedDrawable.draw(canvas);
                    canvas.restore();
                }
            }
            firstDraw = false;
        } else {
            // After the first draw, the selected state draws both drawables with their animated
            // scales, so the unselected image shrinks away while the selected one grows in.
            if (selected) {
                if (unselectedDrawable != null) {
                    canvas.save();
                    // The scales come from the animators. Before any animation the unselected
                    // scale is 0 and the selected scale is 1.
                    canvas.scale(unselectedScale, unselectedScale, w, h);
                    unselectedDrawable.setAlpha(255);
                    unselectedDrawable.draw(canvas);
                    canvas.restore();
                }

                if (selectedDrawable != null) {
                    canvas.save();
                    canvas.scale(selectedScale, selectedScale, w, h);
                    selectedDrawable.setAlpha(255);
                    selectedDrawable.draw(canvas);
                    canvas.restore();
                }

                if (showDots) {
                    canvas.save();
                    // Moving the origin to the centre lets each dot be drawn on the x-axis and
                    // placed around the circle by rotation alone.
                    canvas.translate(w, h);
                    canvas.rotate(rotation);
                    // Ten dots spaced 36 degrees apart; each is centred dotRadius inside
                    // dotDistance, so its outer edge sits at dotDistance from the centre. Example:
                    // dotDistance 40 and dotRadius 4 put each centre at x 36.
                    for (int i = 0; i < 10; i++) {
                        canvas.rotate(360f / 10f);
                        canvas.drawCircle(dotDistance - dotRadius, 0, dotRadius, dotPaint);
                    }
                    canvas.restore();
                }
            } else {
                if (unselectedDrawable != null) {
                    canvas.save();
                    unselectedDrawable.setAlpha(255);
                    unselectedDrawable.draw(canvas);
                    canvas.restore();
                }
            }
        }
    }

    private void fitDrawableBounds(Drawable d, int w, int h) {
        if (d != null) {
            // Space inside the padding, then capped by maxWidth and maxHeight when they are not
            // -1.
            int width = w - getPaddingLeft() - getPaddingRight();
            int height = h - getPaddingTop() - getPaddingBottom();
            if (maxWidth != -1) {
                width = (maxWidth > width) ? width : maxWidth;
            }
            if (maxHeight != -1) {
                height = (maxHeight > height) ? height : maxHeight;
            }
            // Shrinks one side to keep the aspect ratio of the drawable. Example: a 100x50 space
            // (ratio 2) and a 40x40 drawable (ratio 1) give width 50*1 = 50, so the bounds are
            // 50x50. A drawable with no positive intrinsic size fills the whole capped space.
            if (d.getIntrinsicHeight() > 0 && d.getIntrinsicWidth() > 0) {
                float ratioShowSpace = (float) width/height;
                float ratio = (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight();
                if (ratioShowSpace > ratio) {
                    width = (int) (height * ratio);
                } else if (ratioShowSpace < ratio){
                    height = (int) (width / ratio);
                }
            }
            // The bounds are centred in the full view size, with the shifts halving each sum and
            // difference.
            d.setBounds((getWidth() - width) >> 1, (getHeight() - height) >> 1, (getWidth() + width) >> 1, (getHeight() + height) >> 1);
        }
    }

    private int resolveMeasure(int minSize, int spec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        // EXACTLY takes the spec size, AT_MOST clamps the minimum to the spec size, and any other
        // mode uses the minimum. Example: a minimum of 60 with AT_MOST 40 gives 40, and with
        // AT_MOST 100 gives 60.
        if (MeasureSpec.EXACTLY == specMode || (MeasureSpec.AT_MOST == specMode && minSize >= specSize)) {
            result = specSize;
        } else {
            result = minSize;
        }
        return result;
    }

    private int getMinHeight() {
        int selectedHeight = selectedDrawable == null ? 0 : selectedDrawable.getIntrinsicHeight();
        int unselectedHeight = unselectedDrawable == null ? 0 : unselectedDrawable.getIntrinsicHeight();
        // The larger of the two intrinsic heights, with a null drawable counting as 0.
        int h = selectedHeight <= unselectedHeight ? unselectedHeight : selectedHeight;
        h += getPaddingTop() + getPaddingBottom();
        return h;
    }

    private int getMinWidth() {
        int selectedWidth = selectedDrawable == null ? 0 : selectedDrawable.getIntrinsicWidth();
        int unselectedWidth = unselectedDrawable == null ? 0 : unselectedDrawable.getIntrinsicWidth();
        // Same rule as getMinHeight, applied to the widths and the horizontal padding.
        int w = selectedWidth <= unselectedWidth ? unselectedWidth : selectedWidth;
        w += getPaddingLeft() + getPaddingRight();
        return w;
    }

    public void updateSelected (boolean selected) {
        // Sets the state and redraws without animating or touching firstDraw, so once firstDraw is
        // false a selected view redraws with the last animated scales.
        this.selected = selected;
        invalidate();
    }

    /**
     * Changes the selected state, animating the switch to selected if requested.
     * @param selected new selected state
     * @param animating whether the change is animated
     * @return 500 when an animation was started, otherwise 0
     */
    public int toggleSelected(boolean selected, boolean animating) {
        // A request for the current state starts nothing and returns 0.
        if (this.selected == selected) {
            return 0;
        }

        this.selected = selected;
        // A change without animation goes back to the plain first-draw path in onDraw.
        firstDraw = !animating;

        Animator animator = null;

        if (currentAnimator != null) {
            // end() jumps a running animation to its final values and runs its end listeners,
            // which hides the dots, before a new animation is set up.
            currentAnimator.end();
            currentAnimator = null;
        }

        int w = 0;
        int h = 0;
        if (getWidth() > 0) {
            w = getWidth() - getPaddingLeft() - getPaddingRight();
        }
        if (getHeight() > 0) {
            h = getHeight() - getPaddingTop() - getPaddingBottom();
        }
        // The ring fits the smaller padded side. Example: a width of 120 with 10 pixels of padding
        // on each side gives 100, and a height of 80 with no padding gives 80, so endRadius is 40.
        w = w < h ? w : h;
        int endRadius = w >> 1;
        // Animation needs a selected target, the animating flag and a laid-out size; otherwise the
        // view only redraws.
        if (selected && animating && endRadius > 0) {
            // Set before starting, so frames drawn before the delayed scale-in begins show the
            // unselected image at full size and the selected one hidden.
            unselectedScale = 1.0f;
            selectedScale = 0.0f;
            AnimatorSet set = new AnimatorSet();
            // Timeline: the unselected image shrinks from 0 to 100 ms, the selected one grows from
            // 120 to 340 ms, and the dots run from 0 to 400 ms, their radius going from dotSize to
            // 0, their rotation from 0 to ringStart degrees and their distance from
            // endRadius*ringRatio to endRadius.
            set.playTogether(createUnselectedScaleAnimator(1.0f, 0f, overshoot, 0, 100),
                    createSelectedScaleAnimator(0f, 1f, overshoot, 120, 220),
                    createDotsAnimator(dotSize, 0, 0, ringStart, (int) (endRadius * ringRatio), endRadius,
                        new DecelerateInterpolator(), 0, 400));
            animator = set;
            currentAnimator = animator;
            animator.start();
            return 500;
        } else {
            invalidate();
            return 0;
        }
    }

    private Animator createUnselectedScaleAnimator(final float valueFrom, final float valueTo, TimeInterpolator interpolator, int delay, int duration) {
        // The animator runs from 0 to 1 and the listener maps that onto valueFrom..valueTo, so the
        // interpolator shapes the curve; with the overshoot interpolator the fraction passes 1
        // before settling, so the scale briefly goes beyond its target.
        ValueAnimator unselectedAlphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        unselectedAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float value = (Float)valueAnimator.getAnimatedValue();
                unselectedScale = valueFrom + (valueTo - valueFrom) * value;
                // postInvalidateOnAnimation schedules the redraw for the next frame and exists
                // only from API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    postInvalidateOnAnimation();
                } else {
                    postInvalidate();
                }
            }
        });
        if (interpolator != null) {
            unselectedAlphaAnimator.setInterpolator(interpolator);
        }
        unselectedAlphaAnimator.setStartDelay(delay);
        unselectedAlphaAnimator.setDuration(duration);

        return unselectedAlphaAnimator;
    }

    private Animator createSelectedScaleAnimator(final float valueFrom, final float valueTo, TimeInterpolator interpolator, int delay, int duration) {
        // Same mapping as the unselected animator, but it writes selectedScale.
        ValueAnimator selectedAlphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        selectedAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float value = (Float)valueAnimator.getAnimatedValue();
                selectedScale = valueFrom + (valueTo - valueFrom) * value;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    postInvalidateOnAnimation();
                } else {
                    postInvalidate();
                }
            }
        });
        if (interpolator != null) {
            selectedAlphaAnimator.setInterpolator(interpolator);
        }
        selectedAlphaAnimator.setStartDelay(delay);
        selectedAlphaAnimator.setDuration(duration);

        return selectedAlphaAnimator;
    }

    private Animator createDotsAnimator(final int valueRadiusFrom, final int valueRadiusTo, final float valueRotationFrom, final float valueRotationTo, final int valueDistanceFrom, final int valueDistanceTo, TimeInterpolator interpolator, int delay, int duration) {
        ValueAnimator dotsAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        dotsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Set on every update, so the ring appears only once the animator produces values.
                showDots = true;
                Float value = (Float)valueAnimator.getAnimatedValue();
                // Radius and distance are truncated to whole pixels.
                dotRadius = (int)(valueRadiusFrom + (valueRadiusTo - valueRadiusFrom) * value);
                rotation = valueRotationFrom + (valueRotationTo - valueRotationFrom) * value;
                dotDistance = (int)(valueDistanceFrom + (valueDistanceTo - valueDistanceFrom) * value);
                invalidate();
            }
        });
        dotsAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the ring after the last frame, including when toggleSelected calls end().
                showDots = false;
            }
        });
        if (interpolator != null) {
            dotsAnimator.setInterpolator(interpolator);
        }
        dotsAnimator.setStartDelay(delay);
        dotsAnimator.setDuration(duration);

        return dotsAnimator;
    }

    public Drawable getSelectedDrawable() {
        return selectedDrawable;
    }

    public Drawable getUnselectedDrawable() {
        return unselectedDrawable;
    }
}
