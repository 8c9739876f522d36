/*
 * A feed row for an extra card that adds nothing of its own; its layout, binding and events all
 * come from GeneralCardHolder.
 */
package com.ss.android.application.article.extra;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.feed.holder.card.GeneralCardHolder;
import com.ss.android.framework.statistic.article.EventParamHelper;

/** An extra card (4): the card's title over its articles in a horizontal list. */
public class ExtraCardHolder extends GeneralCardHolder {
    /**
     * Passes every argument straight to GeneralCardHolder.
     */
    public ExtraCardHolder(ViewGroup parent, Context context, ArticleListAdapter adapter, FeedListContext listContext,
                             EventParamHelper helper) {
        super(parent, context, adapter, listContext, helper);
    }
}
