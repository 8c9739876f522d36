package com.ss.android.application.article.article;

import android.content.Context;

import com.ss.android.application.app.batchaction.BatchActionHelper;

/**
 * The actions a reader takes on the article being read. Its digg goes through a DiggBuryHelper
 * bound to the same article and batch action helper.
 */
public class ArticleReadHelper {
    private final DiggBuryHelper diggBuryHelper;

    public ArticleReadHelper(Context context) {
        diggBuryHelper = new DiggBuryHelper(context);
    }

    public void setArticle(Article article) {
        diggBuryHelper.setArticle(article);
    }

    public void setBatchActionHelper(BatchActionHelper batchActionHelper) {
        diggBuryHelper.setActionHelper(batchActionHelper);
    }

    /**
     * Applies the digg (isDigg true) or bury to the article, as DiggBuryHelper.handleDigg does.
     * True when the article's state changed, which is when a digg event should be sent.
     */
    public boolean shouldSendDigg(boolean isDigg, boolean fromDoubleClick) {
        return diggBuryHelper.handleDigg(isDigg, fromDoubleClick);
    }
}
