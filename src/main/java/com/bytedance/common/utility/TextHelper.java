/*
 * Like StringUtils, but isEmpty accepts any CharSequence; both delegate to TextUtils, where null
 * is empty and two nulls are equal.
 */
package com.bytedance.common.utility;

import android.text.TextUtils;

public final class TextHelper {
    private TextHelper() {
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean equal(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
