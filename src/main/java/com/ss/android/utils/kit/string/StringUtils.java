package com.ss.android.utils.kit.string;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Not null, not empty and not only blanks. */
    public static boolean isValideString(String s) {
        return s != null && !s.trim().isEmpty();
    }

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
