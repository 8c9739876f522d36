/*
 * Builds the multi-item scroll layout and hands each bound card cell, with its position, to a
 * MultiItemHolder that shows the card's items; the compact, simple and text cards extend it.
 */
package com.ss.android.application.article.feed.holder.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.feed.holder.MultiItemHolder;
import com.ss.android.application.article.feed.holder.resources.VenusResourceIds;
import com.ss.android.framework.statistic.article.EventParamHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/** A card of several articles: its title over its cells in a horizontal list (MultiItemHolder). */
public class GeneralCardHolder extends BaseCardHolder {
    protected MultiItemHolder itemHolder;

    public GeneralCardHolder(ViewGroup parent, Context context, ArticleListAdapter adapter, FeedListContext listContext,
                             EventParamHelper helper) {
        super(parent, context, adapter, listContext, helper);
    }

    @Override
    protected int getLayoutId() {
        return VenusResourceIds.getMultiItemScrollLayout();
    }

    @Override
    protected void bindViews(View view, EventParamHelper helper) {
        // Made here rather than in the constructor, since CardHolderFactory calls bindViews once
        // the holder is built; until then itemHolder is null.
        itemHolder = new MultiItemHolder(context, listContext);
        itemHolder.bindViews(view);
    }

    @Override
    public void bindData(CellRef cell, int position, AtomicBoolean scrolling) {
        // A null cell, or a bind before bindViews, leaves the row as it was.
        if (cell == null || itemHolder == null) {
            return;
        }
        itemHolder.bind(cell, position);
    }
}
