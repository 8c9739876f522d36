/*
 * Builds share text and URLs, shortens and recognises short links, and supplies the share source,
 * type, activity class, app id and secret. ShareDelegate forwards every call here. When no
 * provider is set, text falls back to the summary's content, shortenUrl to the input URL, and
 * everything else to null, 0 or false.
 */
package com.ss.android.application.article.share.delegate;

import android.app.Activity;
import android.content.Context;

import com.ss.android.share.IShareSummary;

import java.util.Map;

/**
 * 分享文本构建.
 */
public interface ShareTextProvider {
    String buildShareText(IShareSummary summary, String shareSource);

    String buildUrl(String origin, Map<String, String> params);

    String buildUrl(String url, Map<String, String> extraParams, IShareSummary summary, String item_source);

    String getShareSource();

    int getShareType();

    Class<? extends Activity> getShareActivityClass();

    String getShareAppId();

    String getShareAppSecret();

    boolean isShortLinkUrl(String url);

    String shortenUrl(String url);

    String buildShareText(Context context, IShareSummary summary);

    String buildShareText(Context context, IShareSummary summary, String shareSource);
}
