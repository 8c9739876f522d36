package com.ss.android.application.article.article;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.ArticleCache;

/**
 * Digg and bury on one article from a feed cell: flips the user's state and the count, shows it
 * on the bound views and stores it with the article (ArticleCache). Digg and bury exclude each
 * other; a double click only likes, it never takes a like back.
 */
public class ArticleActionHelper {
    private final Context context;
    private BatchActionHelper batchActionHelper;
    private Article article;
    private TextView countView;
    private View actionView;

    public ArticleActionHelper(Context context) {
        this.context = context;
    }

    /** The helper the host shares for its item actions. */
    public void setBatchActionHelper(BatchActionHelper helper) {
        this.batchActionHelper = helper;
    }

    public BatchActionHelper getBatchActionHelper() {
        return batchActionHelper;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public Article getArticle() {
        return article;
    }

    /**
     * The views of the cell the action came from: the cell, the count text (may be null), the
     * clicked action view, the opposite action's view (may be null) and the video area. The
     * clicked view shows the new state and the count text the new count.
     */
    public void bindViews(View cellView, TextView countView, View actionView, View otherActionView,
                          View videoContainer) {
        this.countView = countView;
        this.actionView = actionView;
    }

    /**
     * Likes the article, or takes the like back. Refused (false) without an article, on a buried
     * article, and for a double click on an article already liked.
     */
    public boolean digg(boolean fromUser, boolean fromDoubleClick) {
        Article a = article;
        if (a == null || a.mUserBury) {
            return false;
        }
        if (a.mUserDigg) {
            if (fromDoubleClick) {
                return false;
            }
            a.mUserDigg = false;
            a.mDiggCount = Math.max(0, a.mDiggCount - 1);
        } else {
            a.mUserDigg = true;
            a.mDiggCount = a.mDiggCount < 0 ? 1 : a.mDiggCount + 1;
        }
        onChanged(a.mUserDigg, a.mDiggCount);
        // the server hears the user's like (digg 1, undigg 21), as the detail page's does
        if (fromUser && context != null) {
            if (batchActionHelper == null) {
                batchActionHelper = new BatchActionHelper(context, com.ss.android.application.app.core.AppCore.getInstance());
            }
            batchActionHelper.addAction(a.mUserDigg ? 1 : 21, a);
        }
        return true;
    }

    /** Buries the article, or takes the bury back. Refused (false) without an article or on a liked one. */
    public boolean bury(boolean fromUser) {
        Article a = article;
        if (a == null || a.mUserDigg) {
            return false;
        }
        if (a.mUserBury) {
            a.mUserBury = false;
            a.mBuryCount = Math.max(0, a.mBuryCount - 1);
        } else {
            a.mUserBury = true;
            a.mBuryCount = a.mBuryCount < 0 ? 1 : a.mBuryCount + 1;
        }
        onChanged(a.mUserBury, a.mBuryCount);
        return true;
    }

    private void onChanged(boolean selected, int count) {
        if (actionView != null) {
            actionView.setSelected(selected);
        }
        if (countView != null) {
            countView.setText(String.valueOf(count));
        }
        if (context != null) {
            ArticleCache.getInstance(context).saveArticleOp(article);
        }
    }
}
