package com.alvabex.touchtileimageview.config;

import android.animation.TimeInterpolator;
import android.graphics.Path;

import com.alvabex.touchtileimageview.util.MotionPathProvider;

/**
 * Durations and interpolators of the parts of an appear or disappear animation.
 */
public class AnimationOptions {
    /** A straight line between the two centers. */
    public static final MotionPathProvider DEFAULT_PATH_PROVIDER = new MotionPathProvider() {
        @Override
        public Path createPath(float startX, float startY, float endX, float endY) {
            Path path = new Path();
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
            return path;
        }
    };

    private final long duration;
    private final TimeInterpolator interpolator;
    private final MotionPathProvider pathProvider;

    public AnimationOptions(long duration, TimeInterpolator interpolator, MotionPathProvider pathProvider) {
        this.duration = duration;
        this.interpolator = interpolator;
        this.pathProvider = pathProvider;
    }

    public long getAlphaDuration() {
        return duration;
    }

    public TimeInterpolator getAlphaInterpolator() {
        return interpolator;
    }

    public long getSetDuration() {
        return duration;
    }

    public TimeInterpolator getSetInterpolator() {
        return interpolator;
    }

    public long getMatrixDuration() {
        return duration;
    }

    public TimeInterpolator getMatrixInterpolator() {
        return interpolator;
    }

    public long getRectDuration() {
        return duration;
    }

    public TimeInterpolator getRectInterpolator() {
        return interpolator;
    }

    public MotionPathProvider getPathProvider() {
        return pathProvider;
    }
}
