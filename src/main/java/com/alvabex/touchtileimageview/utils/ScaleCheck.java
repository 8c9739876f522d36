/*
 * Uses a relative 1 % tolerance against the larger magnitude: 2.0 and 2.015 match, 2.0 and 2.03
 * don't.
 */
package com.alvabex.touchtileimageview.utils;

public final class ScaleCheck {
    private ScaleCheck() {
    }

    /**
     * Whether two scales are equal within 1 %.
     */
    public static boolean matches(float scale, float target) {
        return Math.abs(scale - target) <= 0.01f * Math.max(Math.abs(scale), Math.abs(target));
    }
}
