package com.ss.android.uilib.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.ss.android.article.pagenewark.business.R;

/**
 * An image view with a selected and an unselected image. When clicked, the current image
 * fades and scales out, then the other image fades and scales back in, and the selected state
 * flips once the animation ends. The OnClickListener provided by the caller is notified right
 * after the animation starts, so <code>isSelected()</code> still reports the state before the flip.
 */
public class AnimationImageView extends AppCompatImageView {

    AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
    AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
    /**
     * Both scales pivot on the view's centre and move between 60% and 100% of its size.
     */
    ScaleAnimation scaleUp = new ScaleAnimation(.6f, 1f, .6f, 1f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
    ScaleAnimation scaleDown = new ScaleAnimation(1f, .6f, 1f, .6f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
    OvershootInterpolator overshoot = new OvershootInterpolator(2f);
    /**
     * The false flag makes each child keep its own interpolator, so only the scale uses the
     * overshoot and the fades stay plain.
     */
    AnimationSet clickOutAnimation = new AnimationSet(false);
    AnimationSet clickInAnimation = new AnimationSet(false);

    private boolean animateOnClick = true;

    public int unselectedResourceAttr;
    public int selectedResourceAttr;

    public int unselectedResId;
    public int selectedResId;

    public int currentResId;
    public int nextResId;

    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;

    Drawable currentDrawable;
    Drawable nextDrawable;

    boolean selected = false;
    boolean animating = false;

    public AnimationImageView(Context context) {
        this(context, null);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * The ids are copied into selectedResId and unselectedResId, and the image for the current
     * selected state is shown at once.
     */
    public void setResourceIds(int selectedRes, int unselectedRes, boolean update) {
        this.selectedResourceAttr = selectedRes;
        this.unselectedResourceAttr = unselectedRes;
        refreshResources();
    }

    /**
     * The current selected state is kept. If a positive resource id is set, setSelected will still
     * prefer that id over these drawables.
     */
    public void setDrawables(Drawable selected, Drawable unselected) {
        this.selectedDrawable = selected;
        this.unselectedDrawable = unselected;
        applyState(this.selected);
        setImageDrawable(currentDrawable);
    }

    @Override
    public void setSelected(boolean select) {
        // Calls made during a click animation are dropped. The in-animation listener clears the
        // flag before calling this method so that its own call gets through.
        if (animating) {
            return;
        }
        this.selected = select;
        applyState(select);

        // A positive resource id takes precedence over the drawables.
        if (currentResId > 0) {
            setImageResource(currentResId);
        } else {
            setImageDrawable(currentDrawable);
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.AnimationImageView, defStyle, 0);
            selectedResourceAttr = a.getResourceId(R.styleable.AnimationImageView_animSelectedImage, 0);
            unselectedResourceAttr = a.getResourceId(R.styleable.AnimationImageView_animUnselectedImage, 0);
            animateOnClick = a.getBoolean(R.styleable.AnimationImageView_animOnClick, true);
            refreshResources();
            a.recycle();
        }

        // This must run only once, because setupAnimations adds children to the sets on every
        // call.
        setupAnimations();

        clickOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // Nothing
            }

            public void onAnimationRepeat(Animation animation) {
                // Nothing
            }

            // This swaps the image at the midpoint and swaps current and next, so the fields match
            // what is shown while the in-animation runs.
            public void onAnimationEnd(Animation animation) {
                if (nextResId > 0) {
                    setImageResource(nextResId);
                    int temp = currentResId;
                    currentResId = nextResId;
                    nextResId = temp;
                    startAnimation(clickInAnimation);
                } else {
                    setImageDrawable(nextDrawable);
                    Drawable dr = currentDrawable;
                    currentDrawable = nextDrawable;
                    nextDrawable = dr;
                    startAnimation(clickInAnimation);
                }
            }
        });
        clickInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // Nothing
            }

            public void onAnimationRepeat(Animation animation) {
                // Nothing
            }

            public void onAnimationEnd(Animation animation) {
                // The flag must be cleared before setSelected, or that method would return early
                // and the flipped image would never be applied.
                animating = false;

                // Flip the local 'selected' setting, then apply it to the image
                selected = !selected;

                setSelected(selected);
            }
        });
        // This shows the initial image for the unselected default state.
        if (currentResId > 0) {
            setImageResource(currentResId);
        } else {
            setImageDrawable(currentDrawable);
        }
    }

    /**
     * Sets the durations and interpolators of the click animations and groups them.
     */
    protected void setupAnimations() {
        // The out phase takes 100 ms and the in phase 200 ms, so a click takes about 300 ms.
        fadeOut.setDuration(100);
        fadeIn.setDuration(200);

        scaleDown.setDuration(100);
        scaleDown.setInterpolator(overshoot);
        scaleUp.setDuration(200);
        scaleUp.setInterpolator(overshoot);

        clickOutAnimation.addAnimation(fadeOut);
        clickOutAnimation.addAnimation(scaleDown);

        clickInAnimation.addAnimation(fadeIn);
        clickInAnimation.addAnimation(scaleUp);
    }

    /**
     * Utility to set up images / drawables given current selected state
     * @param newState selected state
     */
    private void applyState(boolean newState) {
        // Next is always the image of the opposite state. Nothing is drawn here; callers set the
        // image afterwards.
        currentResId = newState ? selectedResId : unselectedResId;
        nextResId = newState ? unselectedResId : selectedResId;
        currentDrawable = newState ? selectedDrawable : unselectedDrawable;
        nextDrawable = newState ? unselectedDrawable : selectedDrawable;
    }

    @Override
    public void setOnClickListener(final OnClickListener onClickListener) {
        // A null listener is ignored, so the previous listener stays and clicks cannot be removed
        // through this method.
        if (onClickListener == null) {
            return;
        }
        super.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // First check the busy flag. If we are busy animating, ignore this click
                if (animating) {
                    return;
                }
                // If animateOnClick is off, nothing flips the state here and the listener must
                // call setSelected itself.
                startClickAnimation();
                onClickListener.onClick(v);
            }
        });
    }


    /**
     * Start the image "click" animation if animating on click is enabled.
     */
    public void startClickAnimation() {
        if (animateOnClick) {
            // Set the busy flag so that further clicks are ignored until the animation ends
            animating = true;
            // Now run the animation
            startAnimation(clickOutAnimation);
        }
    }

    /**
     * Refresh everything we need to know about our resources
     */
    private void refreshResources() {
        selectedResId = selectedResourceAttr;
        unselectedResId = unselectedResourceAttr;
        this.applyState(selected);
        setImageResource(currentResId);
    }

    public Drawable getSelectedDrawable() {
        return selectedDrawable;
    }

    public Drawable getUnselectedDrawable() {
        return unselectedDrawable;
    }
}
