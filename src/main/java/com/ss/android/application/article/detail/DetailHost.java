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

    /** Shows or hides the title bar above the page. */
    void setTitleBarVisible(boolean visible);

    /** The page's article was deleted or forbidden: the host tells the reader instead of the content. */
    void showArticleDeleted();

    /** The page's content could not be loaded. */
    void showLoadError();

    /** The page has bound its loaded detail. */
    void setDetailLoaded(boolean loaded);

    /** The page tells whether its content still needs loading; the host sets its bars for that. */
    void updateBarState(boolean needsContentLoad);
}
