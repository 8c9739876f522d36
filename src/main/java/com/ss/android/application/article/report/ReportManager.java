package com.ss.android.application.article.report;

import android.app.Activity;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.framework.statistic.article.EventParamHelper;

/**
 * Opens the report page for an article or a comment. The report module registers its
 * implementation at start; until then getInstance is null and callers show nothing.
 */
public abstract class ReportManager {
    private static volatile ReportManager instance;

    public static ReportManager getInstance() {
        return instance;
    }

    public static void setInstance(ReportManager manager) {
        instance = manager;
    }

    /** Whether the next report is about a comment rather than an article. */
    protected boolean commentMode;
    /** The category (feed tab) the reported item was shown in. */
    protected String category;

    public void setCommentMode(boolean commentMode) {
        this.commentMode = commentMode;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * @param extraJson the page's event params (a JSON object text) the report is sent with.
     */
    public abstract void showCommentReport(Activity activity, long itemId, String extraJson,
                                           ReportActions.Listener listener, DetailConfig config,
                                           EventParamHelper eventParams);

    /**
     * @param source where the report starts (0: the article's share panel).
     */
    public abstract void showArticleReport(Activity activity, int source, Article article, String extraJson,
                                           ReportActions.Listener listener, DetailConfig config,
                                           EventParamHelper eventParams);
}
