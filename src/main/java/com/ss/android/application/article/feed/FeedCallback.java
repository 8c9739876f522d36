/*
 * Receives a loaded feed query, or a 403 status, from FeedHandler.
 */
package com.ss.android.application.article.feed;

/**
 * feed数据回调监听函数
 */
public interface FeedCallback {
    void onResult(boolean isLocalData, ArticleQuery query);

    void onHttpError(int statusCode);
}
