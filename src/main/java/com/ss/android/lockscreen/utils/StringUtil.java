package com.ss.android.lockscreen.utils;

/** Text helpers of the lock screen cards. */
public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The text on one line: runs of white space (line breaks included) become one space. */
    public static String formatContent(String s) {
        return s == null ? "" : s.trim().replaceAll("\\s+", " ");
    }
}
