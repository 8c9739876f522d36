/*
 * Callback through which a selected article is handed to its listener.
 */
package com.ss.android.application.article.feed.holder.feed.venus.listener;

import com.ss.android.application.article.article.Article;

public interface VenusArticleListener {
  void onArticleSelected(Article article);
}
