package com.ss.android.application.article.largeimage;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Builds the enter animation of the large image viewer: the image grows from its place in the
 * page to the full width while the background fades in. The listener is told when the image
 * animation ends.
 */
public class ImageTransitionAnimator {

    public interface TransitionListener {
        void onTransitionEnd();
    }

    private final long startOffset;
    private final long duration;
    private final TransitionListener listener;

    public ImageTransitionAnimator(long startOffset, long duration, TransitionListener listener) {
        this.startOffset = startOffset;
        this.duration = duration;
        this.listener = listener;
    }

    /**
     * Scales from fromScale to toScale (pivot at the top left) while moving from (fromX, fromY)
     * to (toX, toY), in pixels. The result keeps its end state.
     */
    public AnimationSet createImageAnimation(float fromScale, float toScale, float fromX, float toX,
                                             float fromY, float toY) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f));
        set.addAnimation(new TranslateAnimation(fromX, toX, fromY, toY));
        set.setInterpolator(new DecelerateInterpolator());
        set.setStartOffset(startOffset);
        set.setDuration(duration);
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onTransitionEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return set;
    }

    /** An alpha change with the same timing as the image animation. */
    public Animation createAlphaAnimation(float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setStartOffset(startOffset);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }
}
