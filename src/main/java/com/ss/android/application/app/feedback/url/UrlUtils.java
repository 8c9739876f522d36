/*
 * Treats a URL as external when its host differs from the host of the feedback post endpoint.
 */
package com.ss.android.application.app.feedback.url;

import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.app.core.ApiUrls;
import com.ss.android.framework.retrofit.util.UrlMatcher;

/**
 * 端外连接判断
 * */
public class UrlUtils {

    /**
     * 是否是端外连接
     */
    public static boolean isExternalUrl(String url) {
        // A null or empty URL counts as internal.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri postUrl = Uri.parse(ApiUrls.FEEDBACK_POST_MESSAGE_URL);
        return !UrlMatcher.isSameHost(Uri.parse(url), postUrl);
    }

}
