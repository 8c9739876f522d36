package com.ss.android.application.article.video;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolving a video's play url from its site's page failed: the message names the failure, with
 * the page url, the page content and the extraction rules that were tried, which the leech
 * error report sends.
 */
public class LeechException extends Exception {
    public final String mUrl;
    public final String mHtmlContent;
    public final List<String> mRegular;

    public LeechException(String message, String url, String htmlContent, List<String> regular) {
        super(message);
        this.mUrl = url;
        this.mHtmlContent = htmlContent;
        this.mRegular = regular != null ? regular : new ArrayList<String>();
    }
}
