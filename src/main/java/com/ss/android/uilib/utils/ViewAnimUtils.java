package com.ss.android.uilib.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/** Small property animators for views, to be played in a set by the caller. */
public final class ViewAnimUtils {
    private ViewAnimUtils() {
    }

    /** Rotates the view from one angle to another, in degrees. */
    public static ObjectAnimator createRotationAnimator(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.ROTATION, from, to);
    }
}
