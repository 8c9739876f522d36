package com.ss.android.application.article.detail;

import com.ss.android.application.article.article.Article;

/**
 * The Activity around a detail page: hands the page its article and loaded detail, and switches
 * paging and the toolbar while a video plays fullscreen.
 */
public interface DetailHost {
    Article getArticleAt(int position);

    ArticleDetail getArticleDetail();

    void setPagingEnabled(boolean enabled);

    void setToolbarVisible(boolean visible);

    void onVideoFullscreenChanged(boolean fullscreen);
}
