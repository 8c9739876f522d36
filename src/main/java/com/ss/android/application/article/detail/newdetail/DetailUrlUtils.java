package com.ss.android.application.article.detail.newdetail;

import com.ss.android.utils.app.AppUtils;

public class DetailUrlUtils {
    /** A URL native preload cannot fetch: empty, or neither a web address nor a local file. */
    public static boolean isExcludedUrl(String url) {
        return !AppUtils.isValidUrl(url);
    }
}
