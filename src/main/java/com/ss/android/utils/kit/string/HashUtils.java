package com.ss.android.utils.kit.string;

import com.bytedance.common.utility.DigestUtils;

/** Short stable keys for strings (draft owners, cache entries). */
public class HashUtils {
    /** The MD5 of the text as 32 lower-case hex digits; null for null text. */
    public static String digest(String text) {
        return text == null ? null : DigestUtils.hash(text);
    }
}
