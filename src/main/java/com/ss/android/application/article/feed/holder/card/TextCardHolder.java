/*
 * Shows a text card exactly as GeneralCardHolder does: its layout, views and binding are all
 * inherited.
 */
package com.ss.android.application.article.feed.holder.card;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.framework.statistic.article.EventParamHelper;

/** A text card (70, 1001, 1002): the card's title over its items in a horizontal list. */
public class TextCardHolder extends GeneralCardHolder {
    /**
     * Needs this five-argument public constructor, since CardHolderFactory looks the constructor
     * up by these types.
     */
    public TextCardHolder(ViewGroup parent, Context context, ArticleListAdapter adapter, FeedListContext listContext,
                             EventParamHelper helper) {
        super(parent, context, adapter, listContext, helper);
    }
}
