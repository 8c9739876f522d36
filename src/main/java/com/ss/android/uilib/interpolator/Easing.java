package com.ss.android.uilib.interpolator;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Easing functions that map the progress of an animation to an eased value.
 */
public abstract class Easing {
    /**
     * Provide the accelerating value of this easing function for the given progress.
     *
     * @param percentComplete current progress of the animation
     * @return the eased value
     */
    public abstract float accelerate(float percentComplete);

    /**
     * Provide the decelerating value of this easing function for the given progress.
     *
     * @param percentComplete current progress of the animation
     * @return the eased value
     */
    public abstract float decelerate(float percentComplete);

    /**
     * Provide a scale factor for this easing function given the progress of the animation.
     * The base implementation always returns 1.
     *
     * @param percentComplete current progress of the animation
     * @return a scale factor
     */
    public float getScale(float percentComplete) {
        return 1f;
    }

    /**
     * Linear easing function
     */
    public static class Linear extends Easing {
        @Override
        public float accelerate(float percentComplete) {
            // The linear easing returns the progress unchanged, so the inherited getScale stays at
            // 1.
            return percentComplete;
        }

        @Override
        public float decelerate(float percentComplete) {
            return percentComplete;
        }
    }

    /**
     * Accelerate-decelerate easing function
     */
    public static class AccelerateDecelerate extends Easing {
        private final Interpolator accelerateInterpolator;
        private final Interpolator decelerateInterpolator;

        public AccelerateDecelerate() {
            // The default factor of 3 matches the shared accelerateDecelerate instance.
            this(3f);
        }

        public AccelerateDecelerate(float factor) {
            accelerateInterpolator = new AccelerateInterpolator(factor);
            decelerateInterpolator = new DecelerateInterpolator(factor);
        }

        public float accelerate(float percentComplete) {
            return accelerateInterpolator.getInterpolation(percentComplete);
        }

        public float decelerate(float percentComplete) {
            return decelerateInterpolator.getInterpolation(percentComplete);
        }

        public float getScale(float percentComplete) {
            // The scale is 1 at both ends and dips in the middle. With factor 3 at 0.5, accelerate
            // = 0.5^6 ≈ 0.016 and decelerate = 1 - 0.5^6 ≈ 0.984, so the scale is 1 / 1.969 ≈
            // 0.51.
            return 1 / (1 - accelerate(percentComplete) + decelerate(percentComplete));
        }
    }

    /**
     * A linear easing function that returns the progress unchanged.
     */
    public static final Easing linear = new Linear();

    /**
     * An easing function backed by accelerate and decelerate interpolators with a factor of 3.
     */
    public static final Easing accelerateDecelerate = new AccelerateDecelerate();

    /**
     * Returns the easing function for an id: 0 for accelerate/decelerate, 1 for linear.
     */
    public static Easing forId(int id) {
        // This returns the shared static instances, not new objects, so every caller with the same
        // id gets the same object.
        switch (id) {
            case 0:
                return accelerateDecelerate;
            case 1:
                return linear;
        }
        // Any id other than 0 or 1 is rejected instead of falling back to a default.
        throw new IllegalArgumentException("Unknown id: " + id);
    }

}
