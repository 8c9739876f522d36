package com.ss.android.utils.kit.string;

import com.bytedance.common.utility.DigestUtils;

public final class KeyUtils {
    private KeyUtils() {
    }

    /** The cache key of an image uri: its MD5 hex; null for an empty uri. */
    public static String toKey(String uri) {
        return StringUtils.isEmpty(uri) ? null : DigestUtils.hash(uri);
    }
}
