/*
 * Builds card holders of one view type by reflection and finishes them with bindViews.
 */
package com.ss.android.application.article.feed.holder.card;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.framework.statistic.article.EventParamHelper;

/** Makes the card holder of one list view type, through the holder's (parent, context, adapter, list, params) constructor. */
public class CardHolderFactory {
    public final int type;
    private final Class<? extends BaseCardHolder> holderClass;

    public CardHolderFactory(int type, Class<? extends BaseCardHolder> holderClass) {
        this.type = type;
        this.holderClass = holderClass;
    }

    public BaseCardHolder createHolder(ViewGroup parent, Context context, ArticleListAdapter adapter,
                                       FeedListContext listContext, EventParamHelper helper) throws Exception {
        // The holder class needs a public constructor taking exactly these five types; otherwise
        // getConstructor throws NoSuchMethodException, passed on to the caller like any failure of
        // the constructor.
        BaseCardHolder holder = holderClass.getConstructor(ViewGroup.class, Context.class, ArticleListAdapter.class,
                FeedListContext.class, EventParamHelper.class).newInstance(parent, context, adapter, listContext, helper);
        // Run here, after construction, because a call from BaseCardHolder's constructor would
        // come before the subclass's own fields were set.
        holder.bindViews(holder.itemView, helper);
        return holder;
    }
}
