package com.ss.android.application.article.article;

import android.content.Context;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppCore;

/**
 * Applies the user's digg (like) or bury to one article: flips the state and its count on the
 * article and queues the action for the server through the batch action helper.
 */
public class DiggBuryHelper {
    // Action codes, as ActionEvent numbers them.
    private static final int ACTION_DIGG = 1;
    private static final int ACTION_BURY = 2;
    private static final int ACTION_UNDIGG = 21;
    private static final int ACTION_UNBURY = 22;

    private final Context context;
    private Article article;
    private BatchActionHelper actionHelper;

    public DiggBuryHelper(Context context) {
        this.context = context;
    }

    public void setActionHelper(BatchActionHelper actionHelper) {
        this.actionHelper = actionHelper;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    /**
     * isDigg true toggles the digg, false toggles the bury. A double click only ever diggs, so on
     * an article already digged (or with isDigg false) it changes nothing. Counts never drop below
     * zero. Returns whether the article changed: false without an article and on a deleted or
     * forbidden one.
     */
    public boolean handleDigg(boolean isDigg, boolean fromDoubleClick) {
        Article item = article;
        if (item == null || item.isDeletedOrForbidden()) {
            return false;
        }
        if (fromDoubleClick && (!isDigg || item.mUserDigg)) {
            return false;
        }
        int action;
        if (isDigg) {
            item.mUserDigg = !item.mUserDigg;
            if (item.mUserDigg) {
                item.mDiggCount++;
                action = ACTION_DIGG;
            } else {
                item.mDiggCount = Math.max(0, item.mDiggCount - 1);
                action = ACTION_UNDIGG;
            }
        } else {
            item.mUserBury = !item.mUserBury;
            if (item.mUserBury) {
                item.mBuryCount++;
                action = ACTION_BURY;
            } else {
                item.mBuryCount = Math.max(0, item.mBuryCount - 1);
                action = ACTION_UNBURY;
            }
        }
        // Without a helper set, one is made from the context on first use.
        if (actionHelper == null) {
            actionHelper = new BatchActionHelper(context, AppCore.getInstance());
        }
        actionHelper.addAction(action, item);
        return true;
    }
}
