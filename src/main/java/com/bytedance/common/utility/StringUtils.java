/*
 * isEmpty is true for null or zero length; equal, through TextUtils.equals, is true when both are
 * null.
 */
package com.bytedance.common.utility;

import android.text.TextUtils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean equal(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
